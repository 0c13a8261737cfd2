/*
 * Writes three FavRecords and one HistoryRecord into the app database of a DBConfig set to a
 * temporary folder, closes it, and queries again. Filtering on modifyCount 2 must skip the
 * HistoryRecord and the count-1 record. Sorting by modifyTime puts 20 before 30, and a second
 * equal narrows to one match.
 */
package com.pririnex.client.db;

import static org.junit.Assert.assertEquals;

import com.pririnex.client.userdata.FavRecord;
import com.pririnex.client.userdata.HistoryRecord;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records stored in DBConfig's config.db outlive close(); Query keeps to the prototype's class, ANDs equals and sorts. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static FavRecord fav(String path, int count, long time) {
		FavRecord r = new FavRecord(path);
		r.setModifyCount(count);
		r.setModifyTime(time);
		return r;
	}

	@Test
	public void findsStoredRecordsAfterReopen() throws Exception {
		DBConfig config = new DBConfig();
		config.setDbPath(folder.getRoot().getPath());
		// the containers are shared by all DBConfigs: close one another test left open
		config.close();
		// getAppDB after close still gives a usable container, which the reads below rely on.
		config.getAppDB().store(fav("/a", 1, 10));
		config.getAppDB().store(fav("/b", 2, 30));
		config.getAppDB().store(fav("/c", 2, 20));
		HistoryRecord other = new HistoryRecord("/d");
		other.setModifyCount(2);
		config.getAppDB().store(other);
		config.getAppDB().commit();
		config.close();

		List<FavRecord> found = new Query<FavRecord>(config.getAppDB(), new FavRecord()).equal("modifyCount", 2)
				.sort("modifyTime", true).execute();
		assertEquals(2, found.size());
		assertEquals(20, found.get(0).getModifyTime());
		assertEquals(1, new Query<FavRecord>(config.getAppDB(), new FavRecord()).equal("modifyCount", 2)
				.equal("modifyTime", 30L).execute().size());
		config.close();
	}
}
