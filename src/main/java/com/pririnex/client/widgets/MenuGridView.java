/*
 * Pages a ListAdapter into a pager of grids, pageSize items per page. setListAdapter computes the
 * page count and prepares the tab views in the menu panel's tabHolder. It then installs a
 * PagerAdapter whose pages are GridViews, each backed by a GridAdapter window into the shared
 * listAdapter. Each grid is tagged with its page number, so onItemClick can turn a grid position
 * into an absolute list position for onItemClickListener. On every page change updateTabs relabels
 * the previous, current and next tabs.
 */
package com.pririnex.client.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pririnex.ui.drawable.YuanDrawable;

public class MenuGridView extends MenuContentView implements AdapterView.OnItemClickListener {

	ListAdapter listAdapter;

	AdapterView.OnItemClickListener onItemClickListener;

	int count;

	/**
	 * Set by setListAdapter and returned by the pager adapter's getCount.
	 */
	int pagerCount;

	/**
	 * Overwritten by setListAdapter; the one-argument overload uses 12, not this default.
	 */
	int pageSize = 36;

	int numCol = 4;
	String title;
	int borderColor;

	/**
	 * Both are tinted with borderColor in init: tabs at alpha 100, the selected tab at alpha 200.
	 */
	YuanDrawable tabBackground = new YuanDrawable();
	YuanDrawable tabSelectBackground = new YuanDrawable();

	public MenuGridView(Context context) {
		super(context);
		init();
	}

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setListAdapter(ListAdapter listAdapter) {
		setListAdapter(listAdapter, 4, 12, this.title);
	}

	public void setListAdapter(ListAdapter listAdapter, int numCols, int pageSize) {
		setListAdapter(listAdapter, numCols, pageSize, this.title);
	}

	/**
	 * Called from both constructors.
	 */
	public void init() {
		// Skips resource lookup in the layout editor, so borderColor stays 0 there.
		if(isInEditMode()){
			return;
		}
		borderColor = getContext().getResources().getColor(R.color.widget_menu_panel_border_color);
		tabBackground.setAlpha(100);
		tabSelectBackground.setAlpha(200);
		tabSelectBackground.setColor(borderColor);
		tabBackground.setColor(borderColor);
	}

	/**
	 * The panel's tabHolder. updateTabs casts its first three children to TextView, with child 1
	 * as the current page.
	 */
	ViewGroup parentTab;

	ViewGroup parentTag;

	@SuppressLint("NewApi")
	public void setListAdapter(ListAdapter listAdapter, int numCols, int pageSize, String title) {
		this.pageSize = pageSize;

		this.numCol = numCols;
		this.listAdapter = listAdapter;

		this.title = title;

		// For example, 30 items with pageSize 12 give 30 / 12 + 1 = 3 pages.
		pagerCount = listAdapter.getCount() / pageSize + 1;

		if (pagerCount <= 0) {
			pagerCount = 1;
		}

		getMenuPanel().setTitle(title);

		parentTab = (ViewGroup) getMenuPanel().findViewById(R.id.tabHolder);

		// With a single page every tab is hidden, and updateTabs is not called.
		if (pagerCount <= 1) {
			for (int i = 0; i < parentTab.getChildCount(); i++) {
				parentTab.getChildAt(i).setVisibility(View.GONE);
			}
		} else {

			// This branch assumes tabHolder has at least three children.
			parentTab.getChildAt(0).setBackground(tabBackground);
			parentTab.getChildAt(1).setBackground(tabSelectBackground);
			parentTab.getChildAt(2).setBackground(tabBackground);
			for (int i = 0; i < parentTab.getChildCount(); i++) {
				parentTab.getChildAt(i).setVisibility(View.VISIBLE);
			}
			updateTabs(0);
		}

		// Each call replaces the previous page listener.
		this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// getCount reads pagerCount when asked, so it reflects the latest setListAdapter call.
		this.setAdapter(new GridViewAdapter() {
			public int getCount() {
				return pagerCount;
			}
		});
	}

	public GridView createGridView() {
		return new GridView(getContext());
	}

	/**
	 * Its default count of 10 is overridden in setListAdapter.
	 */
	class GridViewAdapter extends android.support.v4.view.PagerAdapter {
		public GridViewAdapter() {

		}

		public int getCount() {
			return 10;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's GridView is its own key object, so identity comparison matches it.
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int pos) {
			// The grid_view layout's root must be a GridView, or this cast fails.
			GridView gv = (GridView)ViewGroup.inflate(getContext(), R.layout.grid_view, null);

			gv.setOnItemClickListener(MenuGridView.this);
			container.addView(gv);

			gv.setNumColumns(numCol);
			gv.setHorizontalSpacing(10);
			gv.setVerticalSpacing(10);
			gv.setPadding(10, 0, 10, 0);

			gv.setAdapter(new GridAdapter(pos));
			// The page number is read back by onItemClick to compute the absolute position.
			gv.setTag(pos);

			return gv;
		}

		public void destroyItem(ViewGroup container, int pos, Object view) {
			container.removeView((View) view);
		}

	}

	/**
	 * A view of one page of listAdapter, starting at index * pageSize.
	 */
	class GridAdapter extends BaseAdapter {

		int index;

		public GridAdapter(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			int c = pageSize;
			// Only the page that runs past the end is shortened. With 30 items and pageSize 12,
			// page 2 gets 30 % 12 = 6 items.
			if (pageSize * (index + 1) > listAdapter.getCount()) {
				c = listAdapter.getCount() % pageSize;
			}
			return c;
		}

		@Override
		public Object getItem(int position) {
			return listAdapter.getItem(index * pageSize + position);
		}

		@Override
		public long getItemId(int position) {
			return listAdapter.getItemId(index * pageSize + position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = index * pageSize + position;
			View view = listAdapter.getView(pos, convertView, parent);
			// Tags the row with its absolute position in listAdapter.
			view.setTag(pos);
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		if (onItemClickListener != null) {
			Log.i("page ", av.getTag() + " " + position);
			// For example, page 2, position 3 and pageSize 12 give 3 + 2 * 12 = 27. The id is
			// already mapped through listAdapter by GridAdapter.getItemId.
			int realPosition = position + ((Integer) av.getTag()) * pageSize;
			onItemClickListener.onItemClick(av, view, realPosition, id);
		}
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return this.onItemClickListener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Overridable label for the tab of page index; item is the list entry at that page's start.
	 * The default is the page number.
	 */
	public String getTabsLabel(Object item, int index) {
		return index + "";
	}

	/**
	 * Labels the three tabs as pages pos - 1, pos and pos + 1, coloring only the middle one at
	 * full borderColor.
	 */
	protected void updateTabs(int pos) {

		if (parentTab.getChildCount() < 3) {
			return;
		}

		// There is no previous page before page 0.
		if (pos < 1) {
			parentTab.getChildAt(0).setVisibility(View.GONE);
		}else{
			parentTab.getChildAt(0).setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < 3; i++) {

			TextView tv = (TextView) parentTab.getChildAt(i);

			if (i == 1) {
				tv.setTextColor(borderColor);
			} else {
				// Subtracting 0x33000000 lowers only the alpha byte, as long as borderColor's alpha is
				// at least 0x33.
				tv.setTextColor(borderColor - 0x33000000);
			}

			// Index of the first item of page pos + i - 1, clamped into the list. For 30 items and
			// pageSize 12, pos 0, i 0 gives -12 and becomes 0; pos 2, i 2 gives 36 and becomes 29.
			int get = (pos + i - 1) * pageSize;

			if (get < 0) {
				get = 0;
			}

			if (get > listAdapter.getCount() - 1) {
				get = listAdapter.getCount() - 1;
			}

			tv.setText(getTabsLabel(listAdapter.getItem(get), pos + i));

		}
	}

}
