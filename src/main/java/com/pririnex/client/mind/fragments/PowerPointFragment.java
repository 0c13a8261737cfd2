/*
 * Presents one mind-map node as a slide and lets the user step into its children. Before the view
 * is created, the caller sets the node, the db4o container and a listener. onCreateView then
 * queries the node's children by parentId in index order, fills in title, icons, image, parent
 * text, label and memo, and binds the children through one of two adapters. Tapping a child hands
 * it to the OnPPTListener, which decides where to go.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import com.pririnex.client.adapters.ViewGroupAdapter;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.File;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import java.util.List;

public class PowerPointFragment extends Fragment {

	ViewGroup listView;
	ChildrenAdapter childrenAdapter;
	Node data;

	/**
	 * Implemented by the host to move to another node; frag is the fragment where the tap
	 * happened.
	 */
	public interface OnPPTListener {
		void onGoToNode(PowerPointFragment frag, Node data);
	}

	ObjectContainer db;
	List<Node> children;
	ImageView imageView;
	TextView titleView;
	TextView textView;
	TextView labelView;
	TextView parentView;
	/**
	 * Caption for the parent node, supplied by the caller. When it is null the parent view is
	 * hidden but keeps its space.
	 */
	String parentText;
	OnPPTListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.powerpoint_fragment, null);
		// Needs data and db set beforehand. Children are fetched once here and reused by the click
		// handler below.
		this.children = find(getData().getId());
		titleView = (TextView) layout.findViewById(R.id.titleView);
		textView = (TextView) layout.findViewById(R.id.textView);
		labelView = (TextView) layout.findViewById(R.id.labelView);
		parentView = (TextView) layout.findViewById(R.id.parentView);
		this.listView = (ViewGroup) layout.findViewById(R.id.list);
		imageView = (ImageView) layout.findViewById(R.id.imageView);
		ViewGroup vg = (ViewGroup) layout.findViewById(R.id.node);
		titleView.setText(data.getText());
		ViewGroup ll = (ViewGroup) layout.findViewById(R.id.icons);
		if (data.getIcons() != null) {
			new ViewGroupAdapter<Icon>(ll, data.getIcons()) {

				@Override
				public void updateView(Icon data, View view, int pos) {
					ImageView imageView = (ImageView) view;
					// Icon images are read from the service as stored file bytes; an icon with no
					// file leaves the inflated image view unchanged.
					File file = MindManager.getService().loadFile(data);
					if (file != null) {
						Bitmap b = BitmapFactory.decodeByteArray(
								file.getData(), 0, file.getData().length);
						imageView.setImageBitmap(b);
					}
				}

				@Override
				public int inflateView(int pos, View convertView) {
					return R.layout.image_view;
				}

				@Override
				public ViewGroup.LayoutParams getItemLayoutParams() {
					int height = getActivity().getResources()
							.getDimensionPixelSize(R.dimen.widget_icon_height);
					// Square cells, widget_icon_height on each side.
					return new ViewGroup.LayoutParams(height, height);
				}

			}.apply();
		}
		if (data.getImageURL() != null) {
			Log.i("out", data.getImageURL());
			imageView.setVisibility(View.VISIBLE);
			// The image is fetched by URL through the shared image cache; nodes without a URL
			// collapse the image view.
			ImageCache.IMAGE_CACHE.get(data.getImageURL(), imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}

		if (parentText != null) {
			parentView.setText(parentText);
		} else {
			parentView.setVisibility(View.INVISIBLE);
		}
		if (data.getLabel() != null) {
			labelView.setText(data.getLabel());
			labelView.setVisibility(View.VISIBLE);
		} else {
			labelView.setVisibility(View.GONE);
		}
		// A node with a memo shows the memo and lists its children as plain text in the node area.
		// A node without one fills the list area with full node rows instead.
		if (data.getMemo() != null) {
			textView.setText(data.getMemo());
			textView.setVisibility(View.VISIBLE);
			this.childrenAdapter = new ChildrenAdapter(vg, children);
		} else {
			textView.setVisibility(View.GONE);
			this.childrenAdapter = new PPTListAdapter(listView, children);
		}

		childrenAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's id is used as the index into children, so the adapter's item
				// views must carry their position as id.
				Node node = children.get(v.getId());
				System.out.println(node + " aa ");
				onGoToNode(node);
			}
		});
		childrenAdapter.apply();

		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * listener must be set before a child is tapped.
	 */
	public void onGoToNode(Node node) {
		listener.onGoToNode(this, node);
	}

	/**
	 * Looks up the single node whose id field equals the given string, using the same container.
	 */
	public Node findOne(final String node) {
		DBHelper<Node> dbh = new DBHelper<Node>(db) {
		};
		return dbh.findOne("id", node);
	}

	public List<Node> find(final String parentId) {
		DBHelper<Node> dbh = new DBHelper<Node>(db) {
			@Override
			public void query(Query query) {
				// Keeps only the direct children of parentId and sorts them by their index field,
				// so the slide keeps sibling order.
				query.descend("parentId").constrain(parentId);
				query.descend("index").orderAscending();
			}
		};
		return dbh.find();
	}

	/**
	 * Same effect as setDb.
	 */
	public void setDB(ObjectContainer db) {
		this.db = db;
	}

	public ObjectContainer getDb() {
		return db;
	}

	public void setDb(ObjectContainer db) {
		this.db = db;
	}

	public Node getData() {
		return data;
	}

	public void setData(Node data) {
		this.data = data;
	}

	public List<Node> getChildren() {
		return children;
	}

	public void setChildren(List<Node> children) {
		this.children = children;
	}

	public ChildrenAdapter getChildrenAdapter() {
		return childrenAdapter;
	}

	public void setChildrenAdapter(ChildrenAdapter childrenAdapter) {
		this.childrenAdapter = childrenAdapter;
	}

	public OnPPTListener getListener() {
		return listener;
	}

	public void setListener(OnPPTListener listener) {
		this.listener = listener;
	}

	public String getParentText() {
		return parentText;
	}

	public void setParentText(String parentText) {
		this.parentText = parentText;
	}

	/**
	 * Minimal child row showing only the node text, used when the slide has a memo.
	 */
	class ChildrenAdapter extends ViewGroupAdapter<Node> {
		public ChildrenAdapter(ViewGroup view, List data) {
			super(view, data);
		}

		@Override
		public void updateView(Node data, View view, int pos) {
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(data.getText());
		}

		@Override
		public int inflateView(int pos, View convertView) {
			return R.layout.node_ppt_children_item;
		}
	}

	/**
	 * Full-width child rows with node styling, an action button, an icon marker and a label, used
	 * when the slide has no memo.
	 */
	public class PPTListAdapter extends ChildrenAdapter {

		public PPTListAdapter(ViewGroup view, List data) {
			super(view, data);
		}

		@Override
		public ViewGroup.LayoutParams getItemLayoutParams() {
			return new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void updateView(Node data, View view, int pos) {
			// The base call sets the row text. The lines below style the same view, which the
			// node_ppt_list_item layout must provide as a NodeLayout.
			super.updateView(data, view, pos);
			NodeLayout nodeLayout = (NodeLayout) view;
			nodeLayout.setData(data);
			nodeLayout.setDrawStyle(false);
			if (data.getAction() != null) {
				View actionView = nodeLayout.findViewById(R.id.action);
				// The node rides on the action view's tag, so the single shared
				// actionClickListener knows which row was tapped.
				actionView.setTag(data);
				data.getAction().renderLayout(nodeLayout);
				actionView.setOnClickListener(actionClickListener);
			}

			TextView text = (TextView) view.findViewById(R.id.text);
			// Text is scaled up for slides; a style size of 10 becomes 14.
			text.setTextSize(data.style().getTextSize() * 1.4f);

			ViewGroup vg = (ViewGroup) view.findViewById(R.id.icons);

			// The placeholder icon is hidden when the node has its own icons and shown when the
			// icon list is null or empty.
			if (data.getIcons() != null && data.getIcons().size() > 0) {
				view.findViewById(R.id.icon).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
			}
			TextView labelView = (TextView) view.findViewById(R.id.labelView);
			if (data.getLabel() != null) {

				labelView.setVisibility(View.VISIBLE);
				labelView.setText(data.getLabel());
			} else {
				labelView.setVisibility(View.GONE);
			}
		}

		@Override
		public int inflateView(int pos, View convertView) {
			return R.layout.node_ppt_list_item;
		}

		/**
		 * Shared by every row. It reads the node from the tapped view's tag, set in updateView,
		 * and runs the node's action with the current activity.
		 */
		View.OnClickListener actionClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Node data = (Node) v.getTag();
				data.getAction().doAction(getActivity(), data);
			}
		};
	}
}
