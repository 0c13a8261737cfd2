/*
 * Lucene similarity that makes the coord factor grow exponentially with the number of matched
 * query terms.
 */
package org.wltea.analyzer.lucene;

import org.apache.lucene.search.DefaultSimilarity;

public class IKSimilarity extends DefaultSimilarity {

	private static final long serialVersionUID = 7558565500061194774L;

	/**
	 * 这里仅仅覆盖了搜索过程中根据匹配的单词个数来控制打分比例的 coord()
	 */
	@Override
	public float coord(int overlap, int maxOverlap) {
		// For example, 2 of 3 terms matching gives 4/8 = 0.5.
		return (float) Math.pow(2, overlap) / (float) Math.pow(2, maxOverlap);
	}
}
