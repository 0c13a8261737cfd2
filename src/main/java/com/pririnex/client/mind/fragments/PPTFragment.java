/*
 * Shows one node as a full-screen slide. The layout's title, text and label views take the node's
 * text, memo and label, and the image view takes whatever applyImage returns. setData must be
 * called before the view is created, because onCreateView reads the node directly.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;

/**
 * Slide page for a single node. Subclasses supply the picture through applyImage().
 */
public abstract class PPTFragment extends Fragment{
	Node data;
	TextView titleView;
	TextView textView;
	TextView labelView;
	TextView parentView;
	ImageView imageView;
	public PPTFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.ppt_home_fragment, null);
		titleView = (TextView) layout.findViewById(R.id.titleView);
		textView = (TextView) layout.findViewById(R.id.textView);
		labelView = (TextView) layout.findViewById(R.id.labelView);
		parentView = (TextView) layout.findViewById(R.id.parentView);
		imageView = (ImageView) layout.findViewById(R.id.imageView);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		titleView.setText(data.getText());
		textView.setText(data.getMemo());
		labelView.setText(data.getLabel());
		imageView.setImageBitmap(applyImage());

		return layout;
	}


	/**
	 * Called from onCreateView after the text views are filled; a null result leaves the image
	 * view empty.
	 */
	public abstract  Bitmap applyImage();
	

	public Node getData() {
		return data;
	}

	public void setData(Node data) {
		this.data = data;
	}
}
