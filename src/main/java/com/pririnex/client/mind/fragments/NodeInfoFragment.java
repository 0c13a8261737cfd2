/*
 * Shows three text fields for a node's text, memo and label. setData only stores the node, and
 * updateData copies the node's values into the fields once the view exists. Nothing in this class
 * reads the fields back into the node.
 */
package com.pririnex.client.mind.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.BasicStyle;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Style;

public class NodeInfoFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	Node data;
	EditText titleInput, memoInput, tagInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.node_fragment, null);
		titleInput = (EditText) layout.findViewById(R.id.titleInput);
		memoInput = (EditText) layout.findViewById(R.id.memoInput);
		tagInput = (EditText) layout.findViewById(R.id.tagInput);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * The titleInput check skips the copy before onCreateView has run. When it does run, it also
	 * sets the node's border type to Style.边框_菱形, casting style() to BasicStyle.
	 */
	public void updateData() {
		if (titleInput != null) {
			titleInput.setText(getData().getText());
			memoInput.setText(getData().getMemo());
			tagInput.setText(getData().getLabel());
			((BasicStyle) getData().style()).setBorderType(Style.边框_菱形);

		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

	}

	public Node getData() {
		return data;
	}

	public void setData(Node data) {
		this.data = data;
	}

}
