/*
 * A LinearLayout menu that builds its rows from a ListAdapter. applyAdapter inflates up to max
 * rows and tags each row's "line" child with its index and the current onItemClick. Remaining
 * items go into a Spinner whose first entry is a placeholder. Choosing a later spinner entry calls
 * onItemClick with a view whose id is that item's adapter index, so one handler serves both kinds
 * of row. Subclasses hook in through init, which every constructor calls last.
 */
package com.pririnex.client.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.pririnex.ui.drawable.BottomLineDrawable;

/**
 * Shows at most max items as rows. A Spinner holding the rest is added only when the count exceeds
 * max.
 */
public class MenuList extends LinearLayout {
	/**
	 * Read only inside applyAdapter, so it must be set before setAdapter.
	 */
	int max = 4;

	Spinner moreMenu;

	/**
	 * Default handler shows a toast with the clicked view. Rows take the handler current when
	 * applyAdapter runs, so setOnItemClick must come first. The spinner reads this field at
	 * selection time.
	 */
	OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getContext(), v.toString() + " a", Toast.LENGTH_SHORT).show();
		}

	};

	public MenuList(Context context) {
		super(context);
		// The field initializer has already run after super(), so the drawable exists here even
		// though it is declared later.
		bottomLineDrawable.setColor(0x33000000);
		bottomLineDrawable.setBorder(1);
		// Runs before any subclass field initializers, so an override must not depend on them.
		init();
	}

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
		bottomLineDrawable.setColor(0x33000000);
		bottomLineDrawable.setBorder(1);
		init();
	}

	@SuppressLint("NewApi")
	public MenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bottomLineDrawable.setColor(0x33000000);
		bottomLineDrawable.setBorder(1);
		init();
	}

	public void init() {

	}

	public BottomLineDrawable bottomLineDrawable = new BottomLineDrawable();

	public ListAdapter getAdapter() {
		return adapter;
	}

	ListAdapter adapter;

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		applyAdapter(adapter);
	}

	@SuppressLint("NewApi")
	public void applyAdapter(final ListAdapter adapter) {
		// Visible row count is capped at max. For example, 7 items with max 4 show 4 rows.
		int c = adapter.getCount();
		if (c > max) {
			c = max;
		}
		for (int i = 0; i < c; i++) {
			// Each row is built fresh with a null convertView.
			View view = adapter.getView(i, null, this);

			// Each row layout must contain a view with id line, or the calls below throw.
			View itemView = view.findViewById(com.pririnex.client.lib.updater.R.id.line);
			// Every shown row except the last gets the bottom-line background as a separator.
			if (i != c - 1) {
				view.setBackground(bottomLineDrawable);
			}
			// The id is the row's adapter index, which click handlers use to find the item.
			itemView.setId(i);
			itemView.setOnClickListener(onItemClick);
			itemView.setBackgroundResource(com.pririnex.client.lib.updater.R.drawable.clickable);
			itemView.setClickable(true);
			this.addView(view, getItemLayoutParams());
		}

		// Number of items beyond max; 7 items with max 4 give 3, so the spinner holds 4 entries
		// including the placeholder.
		final int mc = adapter.getCount() - max;
		if (adapter.getCount() > max) {
			moreMenu = new Spinner(getContext());
			moreMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The placeholder's id is NO_ID, so selecting it does nothing.
					if (view.getId() > 0) {
						onItemClick.onClick(view);
						// Resetting to the placeholder lets the same entry fire again, since the
						// Spinner reports only changes of selection.
						moreMenu.setSelection(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			addView(moreMenu, getItemLayoutParams());
			moreMenu.setSelection(0);
			moreMenu.setBackgroundResource(com.pririnex.client.lib.updater.R.drawable.clickable);
			moreMenu.setAdapter(new BaseAdapter() {

				@SuppressLint("NewApi")
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view;
					if (position == 0) {
						view = LayoutInflater.from(getContext()).inflate(com.pririnex.client.lib.updater.R.layout.widget_menu_more_item, null);
						view.setId(View.NO_ID);
					} else {
						// Spinner position 1 maps to adapter index max; with max 4 that is 4.
						int pos = max + position - 1;
						view = adapter.getView(pos, null, parent);
						view.setId(pos);
						view.setClickable(false);
						view.setBackground(null);
					}
					return view;
				}

				@Override
				public long getItemId(int position) {
					// getItemId and getItem both return the spinner position plus one.
					return position + 1;
				}

				@Override
				public Object getItem(int position) {
					return position + 1;
				}

				@Override
				public int getCount() {
					return mc + 1;
				}
			});
		}
	}

	private ViewGroup.LayoutParams getItemLayoutParams() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public Spinner getMoreMenu() {
		return moreMenu;
	}

	public void setMoreMenu(Spinner moreMenu) {
		this.moreMenu = moreMenu;
	}

	public OnClickListener getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(OnClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}
}
