package com.pririnex.client.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts one item view per object into a ViewGroup (no scrolling list). apply() replaces the
 * group's children; each item view has its position as id and the click listener.
 */
public abstract class ViewGroupAdapter<T> extends ObjectListAdapter<T> {

	ViewGroup viewGroup;

	View.OnClickListener onClickListener;

	public ViewGroupAdapter(ViewGroup viewGroup, List<T> data) {
		super(data);
		this.viewGroup = viewGroup;
	}

	/**
	 * Layout params of each item view; null keeps those of the item layout.
	 */
	public ViewGroup.LayoutParams getItemLayoutParams() {
		return null;
	}

	public void apply() {
		viewGroup.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			View view = getView(i, null, viewGroup);
			if (onClickListener != null) {
				view.setOnClickListener(onClickListener);
			}
			ViewGroup.LayoutParams lp = getItemLayoutParams();
			if (lp != null) {
				viewGroup.addView(view, lp);
			} else {
				viewGroup.addView(view);
			}
		}
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
