/*
 * Manages one mind-map project kept in a db4o file. It opens or creates that database, stores
 * sheets and nodes, keeps bitmaps and icons as File records, and copies and pastes subtrees
 * through a scratch db4o file. Every persistence method works through the shared fileDB field, so
 * openMindFile or createMindFile must run before any of them. The static manager field holds the
 * most recently constructed instance, which other code reaches through getService. The static
 * indexId counter is shared by all instances.
 */
package com.pririnex.client.mind.services;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Query;
import pririnex.io.FileUtils;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.mind.model.Action;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.model.BasicNode;
import com.pririnex.client.mind.model.BasicProjectInfo;
import com.pririnex.client.mind.model.BasicSheet;
import com.pririnex.client.mind.model.BasicStyle;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.ProjectInfo;
import com.pririnex.client.mind.model.Renderer;
import com.pririnex.client.mind.model.Resource;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.renderer.RootBasicRenderer;
import com.pririnex.client.mind.widgets.NodeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MindManager implements NodeManager {
	
	/**
	 * The open project container used by every query and store below; it stays null until
	 * openMindFile, createMindFile or setFileDB sets it.
	 */
	ObjectContainer fileDB;
	ProjectInfo projectInfo;
	
	Sheet currentSheet;
	Node rootNode;
	NodeHolder selectedNode;
	/**
	 * Static, so it is shared by all instances; createMindFile resets it to 1.
	 */
	static int indexId = 0;
	
	public static float nodeItemPadding = 0;
	public static float nodeItemMargin = 0;
	
	
	/**
	 * Returns the last instance constructed, or null if none has been constructed yet.
	 */
	public static MindManager getService() {
		return manager;
	}
	
	protected static MindManager manager;
	public MindManager() {
		manager = this;
	}
	
	
	/**
	 * Loads the ProjectInfo through DBHelper.findOne. If the stored info has no project id, a
	 * random UUID is assigned and stored; this method does not commit it.
	 */
	public ObjectContainer openMindFile(File f) {
		fileDB = loadFile(f);
		
		DBHelper<ProjectInfo> projectDB = new DBHelper<ProjectInfo>(fileDB) {};
		ProjectInfo projectInfo = projectDB.findOne();
		setProjectInfo(projectInfo);
		
		if (this.getProjectInfo().getProjectId() == null) {
			this.getProjectInfo().setProjectId(UUID.randomUUID().toString());
			fileDB.store(this.getProjectInfo());
		}
		return fileDB;
	}
	
	
	/**
	 * The file name must end in ".mind", because exactly five characters are cut from it; for
	 * example "plan.mind" gives the project name "plan". A name shorter than five characters makes
	 * substring throw.
	 */
	public ObjectContainer createMindFile(File f) {
		indexId = 1;
		fileDB = loadFile(f);
		long createTime = new Date().getTime();
		
		String name = f.getName();
		name = name.substring(0, name.length() - ".mind".length());
		BasicProjectInfo projectInfo = new BasicProjectInfo();
		projectInfo.setName(name);
		projectInfo.setCreateTime(createTime);
		projectInfo.setModifyTime(createTime);
		projectInfo.setCoreVersion(2);
		projectInfo.setVersion(1);
		projectInfo.setProjectId(UUID.randomUUID().toString());
		
		fileDB.store(projectInfo);
		setProjectInfo(projectInfo);
		
		// Runs for i = 1, 2 and 3, so a new project gets three sheets. Each sheet has a root node
		// that carries the sheet's text and six child items.
		for (int i=1;i<4;i++) {
			Sheet sheet = createSheet("白板 "+i);
			// The sheet itself is passed as the parent node. Each createNode goes through save,
			// which commits, so the uncommitted sheet from addSheet is committed along with it.
			Node root = createNode(sheet, sheet.getText());
			createNode(root, "条目 1");
			createNode(root, "条目 2");
			
			createNode(root, "条目 3");
			createNode(root, "条目 4");
			
			
			createNode(root, "条目 5");
			createNode(root, "条目 6");
		}
		fileDB.commit();
		return fileDB;
	}
	
	public void deleteMindFile(File f) {
		
	}
	
	public void selectNode(Node node) {
		
	}
	
	public NodeHolder getSelectedNode() {
		return selectedNode;
	}
	public void setSelectedNode(NodeHolder selectedNode) {
		this.selectedNode = selectedNode;
	}
	/**
	 * The clicked view must be a NodeLayout whose tag is a NodeHolder; otherwise the casts throw.
	 * selectedNode is updated before the onNodeClick hook runs.
	 */
	public View.OnClickListener getNodeClickListener() {
		return new View.OnClickListener(){
			public void onClick(View v) {
				selectedNode = (NodeHolder)v.getTag();
				onNodeClick((NodeLayout)v, selectedNode);
			}
		};
	}
	public void onNodeClick(NodeLayout v, NodeHolder holder) {
		
	}
	public View.OnLongClickListener getNodeLongClickListener() {
		return null;
	}
	public View.OnClickListener getNodeControlClickListener() {
		return null;
	}
	/**
	 * Pre-increments, so the first call after createMindFile returns 2.
	 */
	public int getIndexId() {
		return ++indexId;
	}
	public View findViewByNode(Node node) {
		return null;
	}
	/**
	 * Matches only BasicNode objects whose parentId equals this node's id, sorted by their index
	 * field in ascending order; the indexes set in loadFile back these constraints.
	 */
	public List<Node> loadChild(Node node) {
		Query query = fileDB.query();
		query.constrain(BasicNode.class);
		query.descend("parentId").constrain(node.getId());
		query.descend("index").orderAscending();
		List<Node> nodes = query.execute();
		return nodes;
	}
	/**
	 * Matches any Node implementation and returns the first hit, or null when no node has that id.
	 */
	public Node findNodeById(String id) {
		Query query = fileDB.query();
		query.constrain(Node.class);
		query.descend("id").constrain(id);
		List<Node> nodes = query.execute();
		if (nodes.size() > 0) {
			return nodes.get(0);
		}
		return null;
	}
	public Node createNode(Node parent, String text) {
		Node node = new BasicNode(parent, text);
		save(node);
		return node;
	}
	/**
	 * Commits on every call, so building a tree with createNode commits once per node.
	 */
	public void save(Node node) {
		fileDB.store(node);
		fileDB.commit();
	}
	public void deleteNode(NodeHolder node ,boolean children) {
		
	}
	public void openAction(Node node, Action action) {
		
	}
	/**
	 * A missing file is created first; if that creation fails, the error is only printed and db4o
	 * still tries to open the path.
	 */
	protected ObjectContainer loadFile(File f) {
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		EmbeddedConfiguration conf = Db4oEmbedded.newConfiguration();
		// Graphs are activated and updated only down to depth 6, so objects nested deeper are not
		// loaded or saved automatically with their owner.
		conf.common().activationDepth(6);
		conf.common().updateDepth(6);
		conf.common().maxStackDepth(6);
		
		
		// These field indexes support the id lookups done by existFile, loadFile, save(File) and
		// deleteFile.
		conf.common().objectClass(com.pririnex.client.mind.model.File.class).objectField("group").indexed(true);
		conf.common().objectClass(com.pririnex.client.mind.model.File.class).objectField("id").indexed(true);
		conf.common().objectClass(com.pririnex.client.mind.model.File.class).objectField("name").indexed(true);
		conf.common().objectClass(com.pririnex.client.mind.model.File.class).objectField("url").indexed(true);
		
		conf.common().objectClass(BasicNode.class).objectField("id").indexed(true);
		conf.common().objectClass(BasicNode.class).objectField("text").indexed(true);
		conf.common().objectClass(BasicNode.class).objectField("index").indexed(true);
		conf.common().objectClass(BasicNode.class).objectField("parentId").indexed(true);
		
		conf.common().objectClass(Node.class).objectField("id").indexed(true);
		conf.common().objectClass(Node.class).objectField("text").indexed(true);
		conf.common().objectClass(Node.class).objectField("index").indexed(true);
		conf.common().objectClass(Node.class).objectField("parentId").indexed(true);
		return Db4oEmbedded.openFile(conf, f.getAbsolutePath());
	}
	public int checkFileResource(String path) {
		return 0;
	}

	/**
	 * Encodes the bitmap as PNG into a File record, which is stored only if no record with the
	 * same id exists yet. The node, now pointing at that image, is stored and everything is
	 * committed. The method returns the file id, or null if encoding fails.
	 */
	public String addBitmap(Node node, String group, Bitmap bitmap) {
		final com.pririnex.client.mind.model.File file;
		try {
			file = BasicFile.fromBitmap(bitmap, Bitmap.CompressFormat.PNG);
		long icnt = new DBHelper<com.pririnex.client.mind.model.File>(getFileDB()){
			@Override
			public void query(Query query) {
				query.descend("id").constrain(file.getId());
			}
		}.count();
		Log.i("count file2", icnt+"");
		node.setImageId(file.getId());
		getFileDB().store(node);
		if (icnt == 0) {
			getFileDB().store(file);
		}
		getFileDB().commit();
		return file.getId();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * Unlike the overload above, this one neither stores the node nor commits. The caller has to
	 * save the node for the new image id and the file record to persist.
	 */
	public String addBitmap(Node node, Bitmap bitmap) {
		final com.pririnex.client.mind.model.File file;
		try {
			file = BasicFile.fromBitmap(bitmap, Bitmap.CompressFormat.PNG);
		long icnt = new DBHelper<com.pririnex.client.mind.model.File>(getFileDB()){
			@Override
			public void query(Query query) {
				query.descend("id").constrain(file.getId());
			}
		}.count();
		Log.i("count file2", icnt+"");
		node.setImageId(file.getId());
		if (icnt == 0) {
			getFileDB().store(file);
		}
		return file.getId();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * Nothing happens past the null-list fix when group is null. Otherwise the node is reloaded
	 * from the database by id, which replaces the holder's in-memory node. The icon picture is
	 * stored once per fileId and read from in only when missing. Any earlier icon of the same
	 * group is replaced. Neither the node nor the container is stored or committed here.
	 */
	public void applyNodeIcon(NodeHolder node, String group, String fileId, InputStream in) {
		Icon ico = null;
		if (node.getNode().getIcons() == null) {
			node.getNode().setIcons(new ArrayList<Icon>());
		}
		if (group == null) return;
		node.setNode(new DBHelper<Node>(getFileDB()){}.findOne("id", node.getNode().getId()));
		if(!existFile(fileId)) {
			BasicFile bi = null;
			try {
				bi = (BasicFile) BasicFile.fromInputStream(in);
				bi.setId(fileId);
				
			} catch (IOException e) {
				
				e.printStackTrace();
				// the icon's picture could not be read, so the icon is not applied
				return;
			}
			bi.setType(BasicFile.TYPE_ICON);
			bi.setGroup(group);
			
			bi.setName(node.getNode().getText());
			bi.setUrl("assert://"+fileId);
			getFileDB().store(bi);
			Log.i("save icon", fileId);
		}
		if (node.getNode().getIcons() != null) {
			// The loop does not break, so if several icons share the group, the last one found is
			// the one removed.
			for (Icon icon : node.getNode().getIcons()) {
				if (icon.getGroup().equals(group)) {
					ico = icon;
				}
			}
		}
		if (ico != null) {
			node.getNode().getIcons().remove(ico);
		}
		ico = new Icon();
		ico.setGroup(group);
		ico.setFileId(fileId);
		ico.setName(node.getNode().getText());
		node.getNode().getIcons().add(ico);
	}
	public String newOid() {
		return UUID.randomUUID().toString();
	}
	public Sheet getCurrentSheet() {
		return currentSheet;
	}
	public void setCurrentSheet(Sheet currentSheet) {
		this.currentSheet = currentSheet;
	}
	public ObjectContainer getFileDB() {
		return fileDB;
	}
	public void setFileDB(ObjectContainer fileDB) {
		this.fileDB = fileDB;
	}
	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}
	public Node getRootNode() {
		return rootNode;
	}
	public void setRootNode(Node rootNode) {
		this.rootNode = rootNode;
	}
	@Override
	public List<Sheet> findSheetList() {
		DBHelper<Sheet> helper = new DBHelper<Sheet>(getFileDB()) {};
		List<Sheet> sheets = helper.find();
		return sheets;
	}
	/**
	 * Counts nodes written by copyNodeChildren. copyNode resets it on every call, and it is kept
	 * as an instance field.
	 */
	int result = 0;
	/**
	 * Empties the scratch temp.db of all Node objects, then writes copies of the holder's subtree
	 * into it and returns how many were written. For example, a node with two leaf children
	 * returns 3.
	 */
	public int copyNode(NodeHolder node) {
		result = 0;
		File f = new File(FileUtils.getSDPATH() + "/思维导图/temp.db");
		if(!f.exists()) {
            try {
            	f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		// Opened with db4o's default configuration, not the depth and index settings from
		// loadFile.
		ObjectContainer db = Db4oEmbedded.openFile(f.getAbsolutePath());
		DBHelper<Node> helper = new DBHelper<Node>(db){};
		helper.delete();
		copyNodeChildren(db, node);
		db.commit();
		db.close();
		return result;
	}
	/**
	 * Moves every node in the scratch file into the project. Only the first node returned gets the
	 * new parent's id; the others keep the parentIds set during copying, which point at the
	 * copies' new ids. The scratch file is then emptied, so a second paste without a new copy
	 * returns 0.
	 */
	public int pasteNodes(Node parent) {
		File f = new File(FileUtils.getSDPATH() + "/思维导图/temp.db");
		if(!f.exists()) {
            try {
            	f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		ObjectContainer db = Db4oEmbedded.openFile(FileUtils.getSDPATH() + "/思维导图/temp.db");
		DBHelper<Node> helper = new DBHelper<Node>(db){};
		List<Node> nodes = helper.find();
		int i = 0;
		for (Node node : nodes) {
			if (i==0) {
				node.setParentId(parent.getId());
			}
			getFileDB().store(node);
			i++;
		}
		helper = new DBHelper<Node>(db){};
		helper.delete();
		getFileDB().commit();
		db.close();
		return i;
	}
	/**
	 * Same steps as pasteNodes, except the parent comes from a holder.
	 */
	public int past(NodeHolder parent) {
		File f = new File(FileUtils.getSDPATH() + "/思维导图/temp.db");
		if(!f.exists()) {
            try {
            	f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		
		ObjectContainer db = Db4oEmbedded.openFile(FileUtils.getSDPATH() + "/思维导图/temp.db");
		DBHelper<Node> helper = new DBHelper<Node>(db){};
		List<Node> nodes = helper.find();
		int i = 0;
		for (Node node : nodes) {
			if (i==0) {
				node.setParentId(parent.getNode().getId());
			}
			getFileDB().store(node);
			i++;
		}
		helper = new DBHelper<Node>(db){};
		helper.delete();
		getFileDB().commit();
		db.close();
		return i;
	}
	/**
	 * Gives the node a fresh id and removes its renderer and parent link so the stored copy holds
	 * neither, then puts both back. Each child's parentId is pointed at the new id while the child
	 * is copied and restored afterwards. The original id is restored at the end, so the live tree
	 * is left as it was.
	 */
	private void copyNodeChildren(ObjectContainer db, NodeHolder node) {
		String oid = node.getNode().getId();
		node.getNode().setId(newOid());
		Renderer r = node.getNode().getRenderer();
		Node pt = node.getNode().parent();
		node.getNode().setRenderer(null);
		node.getNode().parent(null);
		db.store(node.getNode());
		node.getNode().parent(pt);
		db.commit();
	
		node.getNode().setRenderer(r);
		result++;
		if (node.hasChildren()) {
			for (NodeHolder ch : node.items()) {
				String pid = ch.getNode().getParentId();
				ch.getNode().setParentId(node.getNode().getId());
				copyNodeChildren(db, ch);
				ch.getNode().setParentId(pid);
			}
		}
		node.getNode().setId(oid);
		
	}
	/**
	 * Stores a sheet with a new id, timestamps, a root renderer and a default style, but does not
	 * commit.
	 */
	public Sheet addSheet(String text) {
		BasicSheet bs = new BasicSheet();
		bs.setCreateTime(new Date().getTime());
		bs.setModifyTime(new Date().getTime());
		bs.setId(newOid());
		bs.setText(text);
		bs.setRenderer(new RootBasicRenderer());
		bs.setStyle(new BasicStyle());
		fileDB.store(bs);
		return bs;
	}
	/**
	 * Deletes only the sheet object and does not commit; nodes whose parentId is this sheet are
	 * left in place.
	 */
	public void delete(Sheet sheet) {
		Log.i("sheet", "delete "+sheet.getText());
		fileDB.delete(sheet);
		Log.i("sheet", "delete "+sheet.getText());
	}
	/**
	 * Deletes depth first, removing each child's descendants before the child itself. The parent
	 * stays in place, and nothing is committed.
	 */
	public void deleteChildren(final Node parent) {
		DBHelper<BasicNode> helper = new DBHelper<BasicNode>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("parentId").constrain(parent.getId());
			}
		};
		List<BasicNode> nodes = helper.find();
		for (Node child : nodes) {
			deleteChildren(child);
			fileDB.delete(child);
		}
	}
	/**
	 * Removing earlier records with the same id before storing keeps at most one File per id; the
	 * change is committed at once.
	 */
	public void save(final com.pririnex.client.mind.model.File file) {
		new DBHelper<com.pririnex.client.mind.model.File>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("id").constrain(file.getId());
			}
		}.delete();
		fileDB.store(file);
		fileDB.commit();
	}
	/**
	 * Looks up the File whose id equals the resource's fileId.
	 */
	public com.pririnex.client.mind.model.File loadFile(final Resource res) {
		com.pririnex.client.mind.model.File file = new DBHelper<com.pririnex.client.mind.model.File>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("id").constrain(res.getFileId());
			}
		}.findOne();
		return file;
	}
	public com.pririnex.client.mind.model.File loadFile(final String id) {
		com.pririnex.client.mind.model.File file = new DBHelper<com.pririnex.client.mind.model.File>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("id").constrain(id);
			}
		}.findOne();
		return file;
	}
	public boolean existFile(final String id) {
		long c = new DBHelper<com.pririnex.client.mind.model.File>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("id").constrain(id);
			}
		}.count();
		return (c > 0);
	}
	/**
	 * Returns how many File records with this id were deleted; nothing is committed.
	 */
	public int deleteFile(final String id) {
		List<com.pririnex.client.mind.model.File> fl = new DBHelper<com.pririnex.client.mind.model.File>(fileDB) {
			@Override
			public void query(Query query) {
				query.descend("id").constrain(id);
			}
		}.delete();
		return fl.size();
	}
	public Sheet createSheet(String title) {
		return addSheet(title);
	}
	/**
	 * Points the node at the new sheet through parentId but does not store the node.
	 */
	public Sheet createSheet(String title, Node node) {
		Sheet sheet = addSheet(title);
		node.setParentId(sheet.getId());
		return sheet;
	}
	/**
	 * Runs the node's action with the context held by DataService; a node without an action only
	 * gets logged.
	 */
	OnActionClickListener actionClickListener = new OnActionClickListener() {
		public void onActionClick(NodeLayout layout, Node node) {
			Log.i("action", String.valueOf(node.getText()));
			if (node.getAction() != null ) {
				node.getAction().doAction(DataService.context, node);
			}
		}
	};
	@Override
	public OnActionClickListener getActionClickListener() {
		return actionClickListener;
	}
}
