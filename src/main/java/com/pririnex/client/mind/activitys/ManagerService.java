/*
 * Answers requests that arrive through PCService with mind-map data. onOpenFile turns one sheet of
 * a project file into a nested JSON tree, wrapped in a JSONP call. onGetDIR writes the stored
 * project data bytes of a file. Both handlers only act on files whose canonical path lies inside
 * FileUtils.getSDPATH(), which isInsideStorage checks first.
 */
package com.pririnex.client.mind.activitys;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import pririnex.io.FileUtils;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.ProjectInfo;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mobile.servers.PCService;
import com.pririnex.client.mobile.servers.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerService extends PCService {
	/**
	 * Both paths are made canonical, so ".." segments and symlinks collapse before the compare; a
	 * separator is added to base so that a sibling such as /storage2 does not pass for /storage.
	 * For example, /storage/a.node passes and /storage/../etc fails. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideStorage(File file) {
		try {
			String base = new File(FileUtils.getSDPATH()).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fills parent with id, topic and a children array holding one object per node from
	 * mm.loadChild, recursing into each child, so the recursion goes as deep as the tree.
	 */
	public void listNode(MindManager mm, JSONObject parent, Node parentNode)
			throws JSONException {
		parent.put("id", parentNode.getId());
		parent.put("topic", parentNode.getText());
		List<Node> nodes = mm.loadChild(parentNode);
		JSONArray children = new JSONArray();
		parent.put("children", children);
		for (Node item : nodes) {
			JSONObject data = new JSONObject();
			listNode(mm, data, item);
			children.put(data);
		}
	}

	/**
	 * Paths outside storage return without writing any response.
	 */
	protected void onOpenFile(String path, Map<String, String> params,
			Response response) {
		File file = new File(path);
		if (!isInsideStorage(file)) {
			return;
		}
		final MindManager editor = MindManager.getService();
		// an open editor keeps its manager as MindManager.getService()
		MindManager mm = new MindManager() {{ manager = editor; }};
		mm.openMindFile(file);
		List<Sheet> sheetList = mm.findSheetList();
		try {
			// Starts from the first sheet; a sheetId parameter swaps in the node with that id. An
			// empty sheet list, or a root without children, throws into the catch below, and then
			// nothing is written.
			Node sheet = sheetList.get(0);
			if (params.containsKey("sheetId")) {
				String rootId = params.get("sheetId");
				sheet = mm.findNodeById(rootId);
			}
			List<Node> nodes = mm.loadChild(sheet);
			Node node = nodes.get(0);
			JSONObject sh = new JSONObject();
			JSONArray sheets = new JSONArray();
			for (Sheet sheetItem : sheetList) {
				JSONObject sheetJson = new JSONObject();
				sheetJson.put("text", sheetItem.getText());
				sheetJson.put("id", sheetItem.getId());
				sheets.put(sheetJson);
			}
			sh.put("sheets", sheets);
			// The sheet list and the tree of the first child share one top-level object with the
			// keys sheets, id, topic and children.
			listNode(mm, sh, node);
			// The file database is closed before any byte is written, once the whole tree has been
			// read.
			mm.getFileDB().close();

			String jsonpcallback = params.get("jsonpcallback");
			// only plain JavaScript identifiers are accepted as JSONP callback
			if (jsonpcallback != null && !jsonpcallback.matches("[\\w.$]+")) {
				jsonpcallback = null;
			}
			response.writeHeader("Content-Type", "application/javascript;charset=UTF-8");
			response.write(
					(jsonpcallback + "(" + sh.toString() + ")").getBytes("UTF-8"));
			response.getOutputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file as a db4o container and writes the data of the File record whose type is
	 * TYPE_PROJECT; the container is closed whether or not such a record exists.
	 */
	protected void onGetDIR(final Map<String, String> params,
			final Response response) {
		String filePath = params.get("file");
		File file = new File(filePath);
		if (file.isFile() && isInsideStorage(file)) {
			ObjectContainer oc = Db4oEmbedded.openFile(file.getAbsolutePath());
			com.pririnex.client.mind.model.File pr = new DBHelper<com.pririnex.client.mind.model.File>(oc) {
				public void query(Query query) {
					query.descend("type").constrain(com.pririnex.client.mind.model.File.TYPE_PROJECT);
				}
			}.findOne();
			ProjectInfo info = new DBHelper<ProjectInfo>(oc) {
			}.findOne();
			if (pr != null) {
				try {
					response.write(pr.getData());
					response.getOutputStream().flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			oc.close();
		}
	}
}
