package com.pririnex.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of objects. Each item view is inflated from the layout that inflateView
 * names for the position, gets the position as its id and is filled by updateView.
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {

	protected List<T> data;

	public ObjectListAdapter(List<T> data) {
		this.data = data;
	}

	/**
	 * Fills the item view of position pos with data.
	 */
	public abstract void updateView(T data, View view, int pos);

	/**
	 * The layout resource of the item view at pos.
	 */
	public abstract int inflateView(int pos, View convertView);

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view each time: positions may use different layouts.
		View view = LayoutInflater.from(parent.getContext()).inflate(inflateView(position, convertView), parent, false);
		view.setId(position);
		updateView(getItem(position), view, position);
		return view;
	}
}
