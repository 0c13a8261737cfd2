/*
 * Tests IndexQuery over a db4o file in a temporary folder that holds Word records. It checks which
 * words query() returns for letter, pinyin and character input, the input type it reports
 * afterwards, that findRandom reaches every row and gives null on an empty store, and how isType
 * treats bracketed input.
 */
package pririnex.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Query;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** query(): letters by position (with wildcards), else pinyin; other input matches characters by position. */
@RunWith(RobolectricTestRunner.class)
public class IndexQueryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** a word: its characters z, initials m and syllables p */
	public static class Word {
		String name;
		char z0, z1, m0, m1;
		String p0, p1;

		public Word() {
		}

		/**
		 * z1 is 0 for a one-character name. m needs at least two letters, or charAt(1) throws.
		 */
		Word(String name, String m, String p0, String p1) {
			this.name = name;
			z0 = name.charAt(0);
			z1 = name.length() > 1 ? name.charAt(1) : 0;
			m0 = m.charAt(0);
			m1 = m.charAt(1);
			this.p0 = p0;
			this.p1 = p1;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	public void queryMatchesLettersThenPinyinThenCharacters() throws Exception {
		ObjectContainer db = Db4oEmbedded.openFile(folder.newFile("words.db").getPath());
		db.store(new Word("你好", "nh", "ni", "hao"));
		db.store(new Word("好人", "hr", "hao", "ren"));
		db.store(new Word("人们", "rm", "ren", "men"));
		db.commit();
		IndexQuery<Word> query = new IndexQuery<Word>(db) {
		};

		// "NH " matches the initials n,h of 你好, so case and the trailing space make no difference.
		// In "?r" the first letter is a wildcard, and only 好人 has r as its second initial.
		assertEquals("[你好]", query.query("NH ").toString());
		assertEquals("[好人]", query.query("?r").toString());
		assertEquals("字母", query.getInputType());
		// no word has the initials h, a, o: the first syllable is tried
		assertEquals("[好人]", query.query("hao").toString());
		// Characters match by position: 人 first and any second character gives 人们. After this the
		// reported type is "关键字" instead of "字母".
		assertEquals("[人们]", query.query("人?").toString());
		assertEquals("关键字", query.getInputType());
		db.close();
	}

	@Test
	public void findRandomReachesEveryRowAndNoneWhenEmpty() throws Exception {
		ObjectContainer db = Db4oEmbedded.openFile(folder.newFile("random.db").getPath());
		IndexQuery<Word> query = new IndexQuery<Word>(db) {
		};
		// With nothing stored, both the plain form and the form taking a Query return null.
		assertNull(query.findRandom());
		assertNull(query.findRandom(db.query()));
		db.store(new Word("你好", "nh", "ni", "hao"));
		db.store(new Word("好人", "hr", "hao", "ren"));
		db.commit();
		Set<String> found = new TreeSet<String>();
		Set<String> foundByQuery = new TreeSet<String>();
		// 200 draws over two rows. If picks are uniform, a row is missed only with chance 2 in
		// 2^200.
		for (int i = 0; i < 200; i++) {
			found.add(query.findRandom().toString());
			Query q = db.query();
			q.constrain(Word.class);
			foundByQuery.add(query.findRandom(q).toString());
		}
		assertEquals("[你好, 好人]", found.toString());
		assertEquals("[你好, 好人]", foundByQuery.toString());
		db.close();
	}

	@Test
	public void aLoneOpeningBracketIsNoPattern() {
		IndexQuery<Word> query = new IndexQuery<Word>(null) {
		};
		// A lone opening bracket is not a pattern. The same bracket with its closing pair and
		// content inside is one.
		assertFalse(query.isType("【"));
		assertTrue(query.isType("【aabb】"));
	}
}
