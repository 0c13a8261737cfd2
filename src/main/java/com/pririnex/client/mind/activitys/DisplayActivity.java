/*
 * Hosts the mind-map editor. onCreate sets shared static configuration and the sliding-menu
 * listeners, then after a 100 ms post readFile builds the node canvas, a project/sheet list and a
 * node-settings fragment that all share one MindManager. readFile creates or opens the file named
 * by the intent's path extra, records that path in the history table with a fresh timestamp, and
 * installs the three fragments. Menu open and close events keep the settings fragment pointed at
 * the selected node, and finish writes counts and project info into the file database before
 * closing it.
 */
package com.pririnex.client.mind.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.fragments.MindNodeFragment;
import com.pririnex.client.mind.fragments.NodeConfigFragment;
import com.pririnex.client.mind.fragments.ProjectFragment;
import com.pririnex.client.mind.fragments.QuikInputFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.userdata.HistoryRecord;
import com.pririnex.ui.theme.FlymeHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Mind Map display here
 * */
public class DisplayActivity extends CommonSlidingActivity implements
		SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener {
	MindManager mindManager;
	MindNodeFragment nodeFragment;
	ProjectFragment projectFragment;
	NodeConfigFragment configFragment;
	boolean menuOpened;

	/**
	 * Returns the first non-loopback IPv4 address met while walking each interface's addresses in
	 * enumeration order, or null if there is none or the interfaces cannot be listed.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		FlymeHelper.applyActivity(this);
		super.onCreate(savedInstanceState);
		// DataService and Item hold static contexts, so they are given the application context
		// rather than this activity.
		DataService.context = this.getApplicationContext();
		this.setSlidingActionBarEnabled(false);
		setContentView(R.layout.fragment_layout);
		this.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

		this.getSlidingMenu().setOnOpenedListener(this);
		this.getSlidingMenu().setOnClosedListener(this);
		this.getSlidingMenu().setTouchModeAbove(0);

		// MindManager configuration,
		// modify default style config here
		MindManager.nodeItemMargin = getResources().getDimension(
				R.dimen.layout_node_item_margin);
		MindManager.nodeItemPadding = getResources().getDimension(
				R.dimen.canvas_node_item_padding);
		Item.context = this.getApplicationContext();

		Handler handler = new Handler();
		// Posting the load lets the layout with its visible progress bar show first; readFile
		// hides the bar once the fragments are committed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				readFile();
			}
		}, 100);
	}

	private void readFile() {
		configFragment = new NodeConfigFragment();
		// onInitLayout gives the root node and holder to the config fragment before the base class
		// lays out the canvas; onNodeSelected then re-points the config fragment at each new
		// selection.
		nodeFragment = new MindNodeFragment() {
			@Override
			public void onInitLayout(NodeHolder root) {
				DisplayActivity.this.configFragment.setNode(root.getNode());
				DisplayActivity.this.configFragment.setNodeHolder(root);
				super.onInitLayout(root);
			};

			@Override
			protected void onNodeSelected(Node selectedNode) {
				super.onNodeSelected(selectedNode);
				if (DisplayActivity.this.configFragment != null)
					DisplayActivity.this.configFragment
							.setNodeHolder(getSelectedItem());
			};
		};

		mindManager = nodeFragment.getMindManager();
		// Clicking a sheet stops the current sheet before loading the chosen one, then closes the
		// menu by showing the content.
		projectFragment = new ProjectFragment() {
			@Override
			public void onSheetClick(Sheet sheet, int position) {
				DisplayActivity.this.nodeFragment.stopSheet();
				DisplayActivity.this.nodeFragment.loadSheet(sheet, position);
				DisplayActivity.this.showContent();
				super.onSheetClick(sheet, position);
			}
		};

		projectFragment.setMindManager(mindManager);

		// Check Intent and read mind file here
		final String action = getIntent().getAction();
		final String path = getIntent().getStringExtra("path");
		// Only these two actions touch the file: CreateProject makes a new file at the path, and
		// OpenProject opens it. With any other action no file is loaded here.
		if ("com.pririnex.client.mind.CreateProject".equals(action)) {
			nodeFragment.getMindManager().createMindFile(new File(path));
		} else if ("com.pririnex.client.mind.OpenProject".equals(action)) {
			File file = new File(path);
			if (file.exists()) {
				nodeFragment.getMindManager().openMindFile(file);
			} else {
				Toast.makeText(this.getApplicationContext(), "文件不存在",
						Toast.LENGTH_SHORT).show();
				// nothing was opened, so there is nothing to store on leaving
				super.finish();
				return;
			}
		}

		// write history record into database
		{
			// The record is looked up by path, so reopening a file updates it instead of adding a
			// duplicate. File and image are cleared before storing, and createTime is set to now,
			// which FileActivity sorts on to list history newest first.
			HistoryRecord hr = new DBHelper<HistoryRecord>(
					DataService.getConfigDB()) {
				@Override
				public void query(Query query) {
					query.descend("path").constrain(path);
				}
			}.findOne();
			if (hr == null)
				hr = new HistoryRecord(path);
			hr.setFile(null);
			hr.setImage(null);
			hr.setCreateTime(new Date().getTime());
			DataService.getConfigDB().store(hr);
		}

		projectFragment.setProjectInfo(nodeFragment.getMindManager()
				.getProjectInfo());
		projectFragment.setData(nodeFragment.getMindManager().findSheetList());
		projectFragment.setNodeFragment(nodeFragment);

		// All three fragments go in one transaction: the canvas into the main frame, the project
		// list into the first menu frame, and the config fragment into the second.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment, nodeFragment)
				.replace(R.id.menu_frame, projectFragment)
				.replace(R.id.menu_frame_two, configFragment).commit();
		this.findViewById(R.id.progressBar).setVisibility(View.GONE);
	}

	/**
	 * Stops the sheet and saves a preview image, then counts nodes, sheets, icons and resource
	 * files in the file database into the project's summary string. For example, 12 nodes, 1
	 * sheet, 0 icons and 2 files give "12个节点 1个白板 0个图标 2个资源文件 ". The summary is then stored,
	 * committed and the database closed.
	 */
	@Override
	public void finish() {
		nodeFragment.stopSheet();
		nodeFragment.saveProjectImage();
		long nodeCount = new DBHelper<Node>(mindManager.getFileDB()) {
		}.count();
		long sheetCount = new DBHelper<Sheet>(mindManager.getFileDB()) {
		}.count();
		long fileCount = new DBHelper<com.pririnex.client.mind.model.File>(
				mindManager.getFileDB()) {
		}.count();
		long iconCount = new DBHelper<Icon>(mindManager.getFileDB()) {
		}.count();
		mindManager
				.getProjectInfo()
				.setCountInfo(
						new StringBuilder().append(nodeCount).append("个节点 ")
								.append(sheetCount).append("个白板 ")
								.append(iconCount).append("个图标 ")
								.append(fileCount).append("个资源文件 ")
								.toString());
		mindManager.getFileDB().store(mindManager.getProjectInfo());
		if (mindManager.getFileDB() != null) {
			// Committing before close is what makes the project info stored just above persist.
			mindManager.getFileDB().commit();
			mindManager.getFileDB().close();
		}
		super.finish();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bat_add) {
			QuikInputFragment input = new QuikInputFragment() {
				@Override
				protected void onApplyText(String _text) {
					// Each line becomes a node under the selection; a line's leading "∟" marks put it
					// under the last node of the level above.
					ViewGroup canvas = (ViewGroup) nodeFragment.getRootView().findViewById(R.id.node);
					// levels.get(i) is the last node added at depth i, with the selection at depth
					// 0. Example: the lines A, ∟B, ∟∟C, D put A under the selection, B under A, C
					// under B, and D under the selection again, because clearing everything past
					// depth 0 drops A's branch. Marks deeper than the current depth are capped at
					// the deepest known level.
					List<NodeHolder> levels = new ArrayList<NodeHolder>();
					levels.add(nodeFragment.getSelectedItem());
					for (String line : _text.split("\n")) {
						int level = 0;
						while (level < line.length() && line.charAt(level) == '∟')
							level++;
						String text = line.substring(level).trim();
						if (text.length() == 0)
							continue;
						level = Math.min(level, levels.size() - 1);
						NodeHolder parent = levels.get(level);
						Node node = mindManager.createNode(parent.getNode(), text);
						levels.subList(level + 1, levels.size()).clear();
						levels.add(parent.addChild(mindManager, canvas, parent, node));
					}
					nodeFragment.updateLayout();
				}
			};
			input.show(getSupportFragmentManager(), "abc");
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// These tab items also open the node-config menu; the item is still passed on to super
		// afterwards.
		if (item.getItemId() == R.id.tab_style_action
				|| item.getItemId() == R.id.tab_flag_action
				|| item.getItemId() == R.id.tab_child_action
				|| item.getItemId() == R.id.tab_action) {
			showSecondaryMenu();
		}
		return super.onOptionsItemSelected(item);
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Picks the menu for whichever panel is showing: project menu for the first sliding menu,
		// node config for the secondary one, node edit for the canvas. onOpened and onClosed
		// invalidate the menu so this runs again.
		if (getSlidingMenu().isOneMenuShowing()) {
			getMenuInflater().inflate(R.menu.menu_project, menu);
		} else if (getSlidingMenu().isSecondaryMenuShowing()) {
			getMenuInflater().inflate(R.menu.menu_node_config, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_node_edit, menu);
		}
		FlymeHelper.setBackIcon(this.getActionBar(), this.getResources()
				.getDrawable(R.drawable.ic_back));
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back walks outward. From the canvas it opens the project menu, and from the project menu
		// it calls finish, which saves the file. With the config menu showing it pops the fragment
		// back stack and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isOneMenuShowing()) {
				finish();
			} else if (getSlidingMenu().isSecondaryMenuShowing()) {
				getSupportFragmentManager().popBackStack();
				return false;
			} else {
				showMenu();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClosed() {
		Log.i("i", "close");
		menuOpened = false;
		this.invalidateOptionsMenu();
		// Refreshing the selection and layout on close makes edits done in a menu panel show on
		// the canvas.
		this.nodeFragment.updateSelectItem();
		this.nodeFragment.updateLayout();
	}

	@Override
	public void onOpened() {
		Log.i("i", "open");
		menuOpened = true;
		this.invalidateOptionsMenu();
		// With no selection the config fragment keeps whatever holder it had before; only the root
		// node is reset.
		configFragment.setNode(nodeFragment.getRootNode());
		if (nodeFragment.getSelectedItem() != null)
			configFragment.setNodeHolder(nodeFragment.getSelectedItem());
	}
}
