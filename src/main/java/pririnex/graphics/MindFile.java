/*
 * A java.io.File built from a path string, adding nothing else.
 */
package pririnex.graphics;

import java.io.File;

public class MindFile extends File {

	public MindFile(String path) {
		super(path);
	}

}
