/*
 * Shows the text of the bundled help.txt asset in the TextView of the help layout.
 */
package com.pririnex.client.mind.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pririnex.io.FileUtils;
import com.pririnex.client.mind.lib.R;

import java.io.IOException;

public class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_fragment, null);
		
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		
		// If loading the asset fails, the error is only printed and the TextView keeps whatever
		// text the layout gave it.
		try {
			textView.setText(FileUtils.loadAssets(getActivity(), "help.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return view;
	}

}
