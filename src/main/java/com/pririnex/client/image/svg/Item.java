package com.pririnex.client.image.svg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnex.client.image.BottomDrawable;
import com.pririnex.client.image.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree of text nodes and inflates it into nested views, one layout per node, with
 * children added recursively under the parent's items group. The static context must be set before
 * applyItem or applyTree is called. addItem records depth, and applyItem uses depth to underline
 * nodes deeper than level 1.
 */
public class Item {
	int borderType;
	String text;
	List<Item> items;
	/**
	 * Shared by every item and used for all inflation; it is null until set.
	 */
	public static Context context;
	/**
	 * Depth is 0 by default and is set only by addItem, as the parent's level plus one.
	 */
	int level;
	int index;

	public Item() {

	}

	public Item(String text) {
		this.text = text;

	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public int getBorderType() {
		return borderType;
	}

	public void setBorderType(int borderType) {
		this.borderType = borderType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public View applyItem(  ) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item, null);
		ViewGroup itemsGroup = (ViewGroup) view.findViewById(R.id.items);
		TextView textview = (TextView) view.findViewById(R.id.text);
		view.setTag(this);
		 
		textview.setTag(this);
		textview.setText(getText());
		
		// With a root at level 0, a child at 1 and a grandchild at 2, only the grandchild gets the
		// underline.
		if(getLevel()>1){

			textview.setBackground(new BottomDrawable());
			
		}
		if (getItems() != null) {

			for (Item item : getItems()) {
				itemsGroup.addView(item.applyItem(  ));
			}
		}
		return view;
	}
	
 
	
	/**
	 * Same recursion as applyItem, but with the tree_item layout and no level-based underline.
	 */
	public View applyTree() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tree_item, null);
		ViewGroup itemsGroup = (ViewGroup) view.findViewById(R.id.items);
		TextView textview = (TextView) view.findViewById(R.id.text);
		view.setTag(this);
		 
		textview.setTag(this);
		textview.setText(getText());
		if (getItems() != null) {

			for (Item item : getItems()) {
				itemsGroup.addView(item.applyTree(  ));
			}
		}
		return view;
	}

	public Item addItem(Item item) {

		if (items == null) {
			items = new ArrayList<Item>();
		}
		items.add(item);
		// Levels are fixed when a node is added, so a subtree built before being attached keeps
		// its old levels: a grandchild added to a level-0 child gets 1 and stays 1 after that
		// child is itself moved to level 1.
		item.setLevel(getLevel() + 1);
		// Returns the parent rather than the child, so calls can be chained on the same parent.
		return this;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	

}
