/*
 * Stores a sheet, a root node with two icons and a child node in a db4o file, then queries them
 * through anonymous DBHelper subclasses typed by interface. It checks lookup by field, counts, and
 * a delete chosen by an overridden query. It also checks that what remains is read back after the
 * file is reopened.
 */
package com.pririnex.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import com.pririnex.client.mind.model.BasicNode;
import com.pririnex.client.mind.model.BasicSheet;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Sheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void queriesThroughInterfacesAndDeletesWhatMatches() throws Exception {
		String path = folder.newFile("a.node").getAbsolutePath();
		ObjectContainer db = Db4oEmbedded.openFile(path);
		BasicSheet sheet = new BasicSheet();
		sheet.setId("s1");
		db.store(sheet);
		BasicNode root = new BasicNode(sheet, "root");
		root.setIcons(new ArrayList<Icon>(Arrays.asList(new Icon(), new Icon())));
		db.store(root);
		db.store(new BasicNode(root, "child"));
		db.commit();

		// findOne must return the very object stored, not a copy.
		assertSame(sheet, new DBHelper<Sheet>(db) {}.findOne());
		// The root was built on the sheet, so its parentId is the sheet's id, s1.
		assertSame(root, new DBHelper<Node>(db) {}.findOne("parentId", "s1"));
		assertEquals(3, new DBHelper<Node>(db) {}.count());
		// icons are kept inside their node and still found by their class
		assertEquals(2, new DBHelper<Icon>(db) {}.count());

		final String rootId = root.getId();
		// The overridden query keeps only nodes whose parentId is the root's id, so only the child
		// is deleted and the returned list has one entry.
		assertEquals(1, new DBHelper<Node>(db) {
			@Override
			public void query(Query query) {
				query.descend("parentId").constrain(rootId);
			}
		}.delete().size());
		db.close();

		// Reopening from the path checks what the file keeps: two nodes after the delete, and the
		// root still found by its id with its text.
		ObjectContainer reopened = Db4oEmbedded.openFile(path);
		assertEquals(2, new DBHelper<Node>(reopened) {}.count());
		assertEquals("root", new DBHelper<Node>(reopened) {}.findOne("id", rootId).getText());
		reopened.close();
	}
}
