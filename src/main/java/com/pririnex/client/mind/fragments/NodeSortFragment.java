/*
 * Lets the user reorder the children of a NodeHolder by dragging rows in a DragSortListView. Each
 * drop moves the child inside data.items() at once and shows the done button. Done runs applySort,
 * which numbers and saves the children, dismisses the dialog, resets the holder's children and
 * calls showContent on the hosting DisplayActivity. `data` must be set before onCreateView,
 * because the adapter wraps its item list.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import java.util.List;

public class NodeSortFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	Button doneButton;
	DragSortListView listView;
	ObjectListAdapter adapter;
	NodeHolder data;

	/**
	 * A drag starts only from the row view with id R.id.handler, and the moment it starts is set
	 * by dragStartMode (ON_DOWN unless changed before the view is built).
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.handler);
		controller.setSortEnabled(true);
		controller.setDragInitMode(dragStartMode);
		return controller;
	}

	public int dragStartMode = DragSortController.ON_DOWN;

	public boolean removeEnabled = false;

	public int removeMode = DragSortController.FLING_REMOVE;

	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	/**
	 * A drop removes the item and inserts it at the target position. Moving index 0 to 2 in
	 * [A,B,C,D] gives [B,C,D] and then [B,C,A,D]. A drop back onto its own row changes nothing and
	 * leaves the done button as it was.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				NodeHolder item = data.items().get(from);
				data.items().remove(item);
				data.items().add(to, item);
				adapter.notifyDataSetChanged();
				doneButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.node_list_sort_layout, null);
		listView = (DragSortListView) layout.findViewById(R.id.sortlist);

		if (getDialog() != null) {
			getDialog().setTitle("排 序");
		}
		DragSortController mController = buildController(listView);
		doneButton = (Button) layout.findViewById(R.id.ok);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);

		listView.setDragEnabled(true);
		listView.setDropListener(onDrop);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The adapter wraps the same list the drop listener edits, so notifyDataSetChanged shows
		// the new order.
		adapter = new ObjectListAdapter<NodeHolder>(data.items()) {

			@Override
			public void updateView(NodeHolder data, View view, int pos) {
				NodeLayout node = (NodeLayout) view.findViewById(R.id.node);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) node
						.getLayoutParams();
				lp.gravity = Gravity.LEFT;
				node.setLayoutParams(lp);
				node.setData(data.getNode());
				((TextView) view.findViewById(R.id.text)).setSingleLine(true);
				view.setBackgroundColor(Color.WHITE);
			}

			@Override
			public int inflateView(int pos, View convertView) {
				return R.layout.node_list_sort_item;
			}
		};
		doneButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				applySort(data);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return layout;
	}

	/**
	 * Each child gets its list position as its index, so [B,C,A] saves B=0, C=1, A=2. The cast to
	 * DisplayActivity throws if another activity hosts this fragment.
	 */
	public void applySort(NodeHolder data) {
		List<NodeHolder> items = data.items();
		int i = 0;
		for (NodeHolder item : items) {
			item.getNode().setIndex(i++);
			MindManager.getService().save(item.getNode());
		}

		if (getDialog() != null) {
			getDialog().dismiss();
		}
		// The holder's children are reset only after every child has been saved with its new
		// index.
		data.resetChildren();
		DisplayActivity display=(DisplayActivity)getActivity();
		display.showContent();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

	}

	/**
	 * Opens a sort editor for a nested holder in the same container. The back-stack entry is named
	 * after the node's text, so Back returns to this list.
	 */
	public void onGoNode(NodeHolder nodeHolder) {
		NodeSortFragment nsf = new NodeSortFragment();
		nsf.data = nodeHolder;
		getFragmentManager().beginTransaction()
				.replace(R.id.list_content, nsf)
				.addToBackStack(nodeHolder.getNode().getText())
				.commitAllowingStateLoss();
	}

}
