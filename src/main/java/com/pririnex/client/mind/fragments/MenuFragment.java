/*
 * Builds the side menu. One entry opens FileActivity with the "history" extra set to true, and
 * another finishes the host activity. goBottom scrolls the menu's ScrollView to its end and works
 * only after onCreateView has set scrollView.
 */
package com.pririnex.client.mind.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.pririnex.client.fragments.IMenuFragment;
import com.pririnex.client.mind.activitys.FileActivity;
import com.pririnex.client.mind.lib.R;

/**
 * 主页左侧菜单：最近打开的列表，底部是退出（返回键打开菜单并滚到底部）。
 */
public class MenuFragment extends Fragment implements IMenuFragment {
	ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from the XML are dropped; below
		// they are set to fill the parent.
		View view = inflater.inflate(R.layout.menu_fragment, null);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

		view.findViewById(R.id.historyView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FileActivity.class);
						intent.putExtra("history", true);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.exitView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * 滚动到菜单底部
	 */
	public void goBottom() {
		// Posted so that the scroll runs after pending layout, once the content height is known.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
