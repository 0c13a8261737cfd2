/*
 * A full-screen fragment that builds a NodePaintView and shows the root node of the first sheet
 * listed by its MindManager. loadSheet records the sheet index in the project info and stores it.
 * It then finds the node whose parentId is the sheet's id, links it to the sheet, titles the
 * activity and hands the root to the view. setMindManager has to be called before onCreateView for
 * another manager to be used.
 */
package com.pririnex.client.mind.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodePaintView;

import java.util.List;

public class NodeFragment extends Fragment {

	Node node;
	NodePaintView nodeView;
	MindManager mindManager=new MindManager(){};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		nodeView = new NodePaintView(getActivity());
		List<Sheet> list=getMindManager().findSheetList();
		nodeView.setManager(getMindManager());
		// An empty sheet list makes get(0) throw. Opening a sheet also stores 0 as the project's
		// sheet index.
		loadSheet(list.get(0), 0);
		nodeView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return nodeView;
	}

	private void loadSheet(final Sheet sheet, int index) {
		getMindManager().getProjectInfo().setSheetIndex(index);
		getMindManager().setCurrentSheet(sheet);
		getMindManager().getFileDB().store(getMindManager().getProjectInfo());

		// The root is the single node stored with parentId equal to the sheet's id. findOne's
		// result is used without a null check.
		Node root = new DBHelper<Node>(getMindManager().getFileDB()) {
			@Override
			public void query(Query query) {
				query.descend("parentId").constrain(sheet.getId());
			}
		}.findOne();
		root.parent(sheet);
		// The title is the project name and the sheet text joined by a hyphen, for example
		// "Plan-Sheet1".
		getActivity().setTitle(getMindManager().getProjectInfo().getName()+"-"+sheet.getText());
		nodeView.setRoot(root);
	}

	public MindManager getMindManager() {
		return mindManager;
	}

	public void setMindManager(MindManager mindManager) {
		this.mindManager = mindManager;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public NodePaintView getNodeView() {
		return nodeView;
	}

	public void setNodeView(NodePaintView nodeView) {
		this.nodeView = nodeView;
	}
}
