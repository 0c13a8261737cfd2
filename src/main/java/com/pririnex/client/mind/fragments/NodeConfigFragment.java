/*
 * A dialog for editing one node taken from a NodeHolder, with a preview of the node drawn in a
 * NodeLayout. The options menu swaps the panel in R.id.list_content between an icon editor, a
 * style editor, a child-sort editor and an action editor. The editor callbacks change the shared
 * `node`, and most of them end in updateNode. updateNode redraws the preview, rewires the
 * remove-click listeners on it, sets `modify` and saves the node through the MindManager service.
 * `node`, `nodeHolder` and `canvasColor` are the state the editors share, so setNodeHolder should
 * supply the holder before the editors are used.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pririnex.client.mind.actions.ApplicationAction;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.BasicStyle;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Style;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeConfigFragment extends DialogFragment {

	Button ok;
	NodeLayout nodeLayout;
	LinearLayout listview;
	View canvasView;
	View layout;
	boolean modify = false;
	Node node = null;
	NodeIconsFragment iconFragment;
	NodeStyleFragment styleFragment;
	NodeSortFragment sortFragment;
	NodeHolder nodeHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.node_item_config_fragment, null);
		nodeLayout = (NodeLayout) layout.findViewById(R.id.node);
		canvasView = layout.findViewById(R.id.node_display);
		// These are draw-time scales, so the preview looks 1.3 times larger while its measured
		// layout size stays the same.
		canvasView.setScaleX(1.3f);
		canvasView.setScaleY(1.3f);
		// This is needed so the tab items in the menu reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		// The icon panel is loaded 300 ms later, so the transaction runs after this layout has
		// been returned and attached; by then the panel may be gone or its state saved.
		nodeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isAdded())
					return;
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.list_content, createIconFragment())
						.commitAllowingStateLoss();
			}
		}, 300);
		// a holder set before the view existed is shown now
		setNodeHolder(nodeHolder);
		return layout;
	}

	/**
	 * The icon panel is built with a click hook. The hook turns the item's "icon" into an asset
	 * path, so "a.png" becomes "root/a.png". It opens that asset and hands the stream, together
	 * with "folder", to applyNodeIcon for the current holder, then saves. A missing key or an
	 * unreadable asset is printed and skips the update, but the super hook still runs.
	 */
	protected NodeIconsFragment createIconFragment() {
		return new NodeIconsFragment() {
			@Override
			protected void onIconClick(JSONObject data, int item) {
				Log.i("item", data.toString());
				try {
					String path="root/" + data.getString("icon");
					String folder=data.getString("folder");
					MindManager.getService().applyNodeIcon(nodeHolder, folder, path, getResources().getAssets().open(path));
					updateNode(node);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onIconClick(data, item);
			}

		};
	}

	/**
	 * Both the node image and the action marker use this listener (see applyIconEvent). It clears
	 * the action, and it also clears the image id when the action was an ApplicationAction. It
	 * then hides the action marker and saves.
	 */
	View.OnClickListener onRemoveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (node.getAction() instanceof ApplicationAction) {
				node.setImageId(null);
			}
			node.setAction(null);
			nodeLayout.findViewById(R.id.action).setVisibility(View.GONE);
			updateNode(getNode());
			Toast.makeText(getActivity(), "已删除动作", Toast.LENGTH_SHORT).show();

		}
	};

	View.OnClickListener onRemoveIconClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the icon object attached in applyIconEvent. Because getTag returns
			// Object, this is a remove by value, which drops the first equal icon.
			node.getIcons().remove(v.getTag());
			updateNode(node);
			// The listeners are rewired after the removal, so the remaining icon views are tagged
			// with the shortened icon list.
			applyIconEvent();
			Toast.makeText(getActivity(), "已删除图标", Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Each tab builds a fresh editor and replaces the current panel. Unlike the delayed first
	 * load, commit() throws if the state has already been saved.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.tab_child_action) {
			getFragmentManager().beginTransaction()
					.replace(R.id.list_content, createSortFragment()).commit();
		} else if (item.getItemId() == R.id.tab_style_action) {
			getFragmentManager().beginTransaction()
					.replace(R.id.list_content, createStyleFragment())
					.commit();
		} else if (item.getItemId() == R.id.tab_flag_action) {
			getFragmentManager().beginTransaction()
					.replace(R.id.list_content, createIconFragment())
					.commit();
		} else if (item.getItemId() == R.id.tab_action) {
			getFragmentManager().beginTransaction()
					.replace(R.id.list_content, createActionFragment())
					.commit();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * The sort editor is given `nodeHolder` itself, so a drag reorders that holder's items in
	 * place. The override marks the dialog as modified before the sort is saved.
	 */
	public Fragment createSortFragment(){
		sortFragment=new NodeSortFragment(){
			@Override
			public void applySort(NodeHolder data) {
				modify=true;
				super.applySort(data);
			}
		};
		sortFragment.data=nodeHolder;
		return sortFragment;
	}
	
	/**
	 * The action editor is kept so that setNodeHolder and setNode can push a new node into the
	 * editor while it is open.
	 */
	private NodeActionFragment nodeActionFragment;
	public Fragment createActionFragment() {
		nodeActionFragment=new NodeActionFragment(){
			@Override
			public void onApplyModify() {
				// The node is stored in the file DB here, and updateNode then saves it again
				// through the service.
				MindManager.getService().getFileDB().store(node);
				updateNode(node);
				modify = true;
				super.onApplyModify();
			}
		};
		nodeActionFragment.setData(node);
		return nodeActionFragment;
	}

	/**
	 * A style cell is dispatched on its "folder" string to one of the handlers below. An unknown
	 * folder changes nothing. A missing key is printed. In both cases the super hook still runs.
	 */
	public Fragment createStyleFragment() {
		return new NodeStyleFragment() {
			@Override
			protected void onIconClick(JSONObject data, int item) {
				try {
					String folder=data.getString("folder");
					if(folder.equals("style")){
						onApplyStyle(data, item);
					}else if(folder.equals("bgcolor")){
						onApplyBackgroundColor( data,  item);
					}else if(folder.equals("textcolor")){
						onApplyTextColor( data,  item);
					}else if(folder.equals("bordercolor")){
						onApplyBorderColor( data,  item);
					}else if(folder.equals("textsize")){
						onApplyTextSize( data,  item);
					}else if(folder.equals("line")){
						onApplyLineSize( data,  item);
					}else if(folder.equals("canvascolor")){
						onApplyCanvasBackgroundColor( data,  item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onIconClick(data, item);
			}
		};
	}

	/**
	 * This changes only the preview's background, not the `canvasColor` field, yet the node is
	 * still saved.
	 */
	protected void onApplyCanvasBackgroundColor(JSONObject data, int item) {
		try {
			canvasView.setBackgroundColor(Color.parseColor(data.getString("color")));
			updateNode(node);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the other style handlers, this attaches a new BasicStyle the first time a node without
	 * a style is edited. Color.parseColor throws IllegalArgumentException on an unknown colour
	 * string, and only JSONException is caught on the way up.
	 */
	protected void onApplyBorderColor(JSONObject data, int item)
			throws JSONException {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		bs.setBorderColor(Color.parseColor(data.getString("color")));
		updateNode(node);
	}

	protected void onApplyLineSize(JSONObject data, int item)
			throws JSONException {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		// The border width is read from the item's int "border" key.
		bs.setBorderWidth(data.getInt("border"));
		updateNode(node);
	}

	protected void onApplyTextSize(JSONObject data, int item)
			throws JSONException {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		bs.setTextSize(data.getInt("size"));
		updateNode(node);
	}

	/**
	 * The data is set first so that the icons row has its children before applyIconEvent indexes
	 * them. Every caller therefore also marks the dialog as modified and saves the node.
	 */
	public void updateNode(Node node) {
		nodeLayout.setData(node);
		applyIconEvent();
		modify = true;
		MindManager.getService().save(node);
		Log.i("save","submit " + node);
	}

	protected void onApplyTextColor(JSONObject data, int item)
			throws JSONException {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		bs.setTextColor(Color.parseColor(data.getString("color")));
		updateNode(node);
	}

	protected void onApplyBackgroundColor(JSONObject data, int item)
			throws JSONException {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		bs.setBackgroundColor(Color.parseColor(data.getString("color")));
		updateNode(node);
	}

	protected void onApplyStyle(JSONObject data, int item) {
		Style bs = node.getStyle();
		if (bs == null) {
			bs = new BasicStyle();
			node.setStyle(bs);
		}
		// The grid position is used as the border type, so the order of the style panel's items
		// decides the type: the third cell gives 2.
		bs.setBorderType(item);
		updateNode(node);
	}

	/**
	 * Child i of the icons row is tagged with icon i of the node. This relies on the row holding
	 * one child per icon, in the same order; a child beyond the icon list makes get(i) throw.
	 */
	public void applyIconEvent() {
		ViewGroup icons = (ViewGroup) nodeLayout.findViewById(R.id.icons);
		for (int i = 0; i < icons.getChildCount(); i++) {
			View view = icons.getChildAt(i);
			view.setId(i);
			view.setTag(node.getIcons().get(i));
			view.setOnClickListener(onRemoveIconClick);
		}
		ImageView image = ((ImageView) nodeLayout
				.findViewById(R.id.imageView));
		ImageView action = ((ImageView) nodeLayout.findViewById(R.id.action));
		image.setOnClickListener(onRemoveClick);
		action.setOnClickListener(onRemoveClick);
	}

	/**
	 * A null holder is ignored, and the previous one is kept. Before the view exists only the
	 * fields are set, and onCreateView calls this again to draw. Once the view exists, showing the
	 * holder resets `modify` to false.
	 */
	public void setNodeHolder(NodeHolder nodeHolder) {
		if (nodeHolder != null) {
			this.nodeHolder = nodeHolder;
			node = nodeHolder.getNode();
			if (nodeActionFragment != null) {
				nodeActionFragment.setData(node);
			}
			if (nodeLayout != null) {
				nodeLayout.setData(node);
				applyIconEvent();
				// If setCanvasColor was never called, the int field is 0, which draws a
				// transparent background.
				canvasView.setBackgroundColor(canvasColor);
				this.modify = false;
			}
		}
	}

	/**
	 * This becomes true after any updateNode, an applied sort or an applied action edit.
	 */
	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public int getCanvasColor() {
		return canvasColor;
	}

	public void setCanvasColor(int canvasColor) {
		this.canvasColor = canvasColor;
	}

	int canvasColor;

	public Node getNode() {
		return node;
	}

	/**
	 * Unlike setNodeHolder, this neither redraws the preview nor changes `nodeHolder`.
	 */
	public void setNode(Node node) {
		this.node = node;
		if (nodeActionFragment != null) {
			nodeActionFragment.setData(node);
		}
	}

}
