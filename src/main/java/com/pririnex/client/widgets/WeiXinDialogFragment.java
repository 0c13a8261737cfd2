/*
 * Shows a fixed layout in a support DialogFragment, inflated without a parent, and gives the
 * dialog its title text before the view is returned.
 */
package com.pririnex.client.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WeiXinDialogFragment extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.getDialog().setTitle("关注蓝莓团队");
		View view = inflater.inflate(com.pririnex.client.lib.updater.R.layout.dialog_weixin_fragment, null);
		return view;

	}
}
