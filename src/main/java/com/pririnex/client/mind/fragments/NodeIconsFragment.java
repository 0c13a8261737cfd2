/*
 * Reads the "icons.json" asset and, for each entry of its "icons" array, adds a titled
 * MenuPanelView holding a grid of that entry's "items". Each cell shows the asset "root/" plus the
 * item's "icon". A click passes the item and its position to onIconClick, an empty hook that
 * subclasses override, as NodeConfigFragment does for icons and styles. A JSON or IO error is
 * printed and stops the loop, so the panels already added stay on screen.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pririnex.client.adapters.ObjectListAdapter;
import pririnex.io.FileUtils;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.widgets.MenuGridView;
import com.pririnex.client.widgets.MenuPanelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeIconsFragment extends DialogFragment {

	Button ok;
	LinearLayout listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.node_item_icons_fragment, null);
		listview=(LinearLayout) layout.findViewById(R.id.list);
		try {
			JSONObject config=new JSONObject(FileUtils.loadAssets(getActivity(), "icons.json"));
			JSONArray arr=config.getJSONArray("icons");
			for(int i=0;i<arr.length();i++){
				
				MenuPanelView mp=createPanel("",arr.getJSONObject(i));
				mp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listview.addView(mp);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
	
	/**
	 * The name shown is the entry's "name", not the title argument. An entry without "items" or
	 * "name" throws JSONException out to onCreateView.
	 */
	public MenuPanelView createPanel(String title,JSONObject data) throws JSONException {
		// The same list feeds the adapter, the grid's tag and the click listener, so the clicked
		// position indexes the item it displays.
		final List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ja = data.getJSONArray("items");
		for (int i = 0; i < ja.length(); i++) {
			list.add(ja.getJSONObject(i));
		}

		MenuPanelView mpv = new MenuPanelView(getActivity());
		MenuGridView mgv = new MenuGridView(getActivity());
		mgv.setTag(list);
		mpv.setTitle( data.getString("name"));
		mgv.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int item,
					long arg3) {
				onIconClick(list.get(item), item);
			}
		});
		mpv.setCloseable(false);
		mpv.addView(mgv);
		mgv.setMinimumHeight(100);
		// The grid's height comes from R.dimen.node_icon_height, and the 100-pixel minimum set
		// just above applies alongside it.
		mgv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.node_icon_height)));
		ObjectListAdapter<JSONObject> listAdapter = new ObjectListAdapter<JSONObject>(list) {
			@Override
			public void updateView(JSONObject data, View view, int pos) {
				ImageView iconView=(ImageView) view.findViewById(R.id.icon);
				try {
					String path="root/" + data.getString("icon");
					// If the asset is missing or cannot be decoded, the error is printed and the
					// cell is left without an image.
					iconView.setImageBitmap(BitmapFactory.decodeStream(getActivity().getResources().getAssets().open(path)));
				} catch (Exception e) {
					e.printStackTrace();
				} 

			}

			@Override
			public int inflateView(int pos, View convertView) {
				return R.layout.node_icons_item;
			}
		};
		mgv.setListAdapter(listAdapter,6,6,data.getString("name"));
		return mpv;
	}

	/**
	 * Subclasses override this to act on a clicked grid item; here it does nothing.
	 */
	protected void onIconClick(JSONObject data, int item) {
		
	}

}
