/*
 * Shows a mind-map project as slides. onResume opens the file from the "path" extra through
 * MindManager, shows the first child of the first sheet in a PowerPointFragment, and lists the
 * sheets in a ProjectFragment in the side menu. currentNode tracks the node on screen and is
 * shared with an HTTP server on port 8888: path aa/a returns that node as JSON, and node/add
 * overwrites its fields and saves it. finish closes the database and stops the server.
 */
package com.pririnex.client.mind.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.fragments.PowerPointFragment;
import com.pririnex.client.mind.fragments.ProjectFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.ProjectInfo;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mobile.servers.Request;
import com.pririnex.client.mobile.servers.Response;
import com.pririnex.client.mobile.servers.Server;
import com.pririnex.client.mobile.servers.Servlet;
import com.pririnex.ui.theme.FlymeHelper;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPTActivity extends CommonSlidingActivity {
	ObjectContainer db;
	ProjectInfo project;
	Node root;
	boolean runner = true;
	Server server;
	Node currentNode;
	/**
	 * Each jump builds a fresh fragment that carries the previous slide's text as its parent text
	 * and goes onto the back stack, so Back returns to the previous slide.
	 */
	PowerPointFragment.OnPPTListener listener = new PowerPointFragment.OnPPTListener() {
		@Override
		public void onGoToNode(PowerPointFragment fragment, Node node) {
			PPTActivity.this.currentNode = node;
			PowerPointFragment mif = new PowerPointFragment();
			mif.setListener(listener);
			mif.setDB(db);
			mif.setParentText(fragment.getData().getText());
			mif.setData(node);
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment, mif)
				.addToBackStack(null)
				.commit();
		}
	};
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlymeHelper.applyActivity(this);
		this.setSlidingActionBarEnabled(false);
		setContentView(R.layout.fragment_layout);
		startServer();
	}

	/**
	 * Matches on the id field of nodes in db.
	 */
	public Node findOne(String id) {
		return new DBHelper<Node>(db) {
		}.findOne("id", id);
	}

	/**
	 * Children of parentId, ordered by ascending index, which is their slide order.
	 */
	public List<Node> find(final String parentId) {
		return new DBHelper<Node>(db) {
			public void query(Query query) {
				query.descend("parentId").constrain(parentId);
				query.descend("index").orderAscending();
			}
		}.find();
	}

	/**
	 * db is set to null so a later onResume opens the file again instead of using a closed
	 * container.
	 */
	@Override
	public void finish() {
		if (this.db != null) {
			this.db.close();
		}
		this.db = null;
		super.finish();
		this.runner = false;
		server.stop();
	}

	private void startServer() {
		server = new Server(8888);
		server.addServlet("aa/a", new Servlet() {
			@Override
			public void doGet(Request request, Response response) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("title", project.getName());
					jo.put("text", currentNode.getText());
					jo.put("memo", currentNode.getMemo());
					jo.put("label", currentNode.getLabel());
					jo.put("image", currentNode.getImageURL());
					response.write(jo.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The edit is posted to the main thread while the reply is written at once, so the reply
		// can go out before the save. Every field is replaced: a missing or whitespace-only
		// parameter clears it to null, so text=" " sets the text to null rather than keeping the
		// old one.
		server.addServlet("node/add", new Servlet() {
			@Override
			public void doGet(Request request, Response response) {
				try {
					final Map<String, String> params = parseParamter(request);
					handler.post(new Runnable(){
						public void run() {
							if(params.get("text") != null && params.get("text").trim().length() > 0)currentNode.setText(params.get("text"));
							else currentNode.setText(null);
							if(params.get("memo") != null && params.get("memo").trim().length() > 0)currentNode.setMemo(params.get("memo"));
							else currentNode.setMemo(null);
							if(params.get("label") != null && params.get("label").trim().length() > 0)currentNode.setLabel(params.get("label"));
							else currentNode.setLabel(null);
							if(params.get("image") != null && params.get("image").trim().length() > 0)currentNode.setImageURL(params.get("image"));
							else currentNode.setImageURL(null);
							MindManager.getService().save(currentNode);
							Log.i("aa",String.valueOf(params.get("memo")));
						}});
					response.write("hello world".getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		server.start();
	}

	@Override
	protected void onResume() {
		// The file is only opened while db is null, so coming back from another screen keeps the
		// open database; a MindManager is constructed when getService() returns null, before
		// getService() is used to open the file.
		if (this.db == null) {
			if (MindManager.getService() == null) {
				new MindManager();
			} 
			this.db = MindManager.getService().openMindFile(new File(getIntent().getStringExtra("path")));

			// The first ProjectInfo and the first Sheet in the file are taken, and that sheet
			// becomes root.
			project = new DBHelper<ProjectInfo>(db) {
			}.findOne();
			Sheet sheet = new DBHelper<Sheet>(db) {
			}.findOne();
			root = sheet;
			this.setTitle(project.getName());
		}
		// currentNode first points at root, then at the first child of root, which is the first
		// slide shown.
		currentNode = root;
		Item.context = this.getApplicationContext();
		PowerPointFragment ppt = new PowerPointFragment();
		Node node = new DBHelper<Node>(db) {
		}.findOne("parentId", root.getId());
		ppt.setData(node);
		currentNode = ppt.getData();
		ppt.setParentText(root.getText());
		ppt.setDb(db);
		ppt.setDB(db);
		ppt.setListener(listener);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragment, ppt)
		.commit();

		
		// onModifyProject has an empty body, so project edits asked for from the menu do nothing
		// here.
		ProjectFragment pf = new ProjectFragment(){
			public void onModifyProject() {}

			@Override
			public void onSheetClick(Sheet sheet, int index) {
				PowerPointFragment ppt = new PowerPointFragment();
				Node node = new DBHelper<Node>(db) {
				}.findOne("parentId", sheet.getId());
				ppt.setData(node);
				currentNode = node;
				ppt.setParentText(sheet.getText());
				ppt.setDb(db);
				ppt.setDB(db);
				ppt.setListener(listener);
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment, ppt)
				.commit();
				showContent();
			}};
		pf.setData(new DBHelper<Sheet>(db) {}.find());
		pf.setProjectInfo(project);
		pf.setMindManager(MindManager.getService());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, pf)
				.commit();
		super.onResume();
	}
}
