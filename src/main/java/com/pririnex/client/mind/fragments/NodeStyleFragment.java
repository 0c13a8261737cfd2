/*
 * Builds a dialog of style pickers from the bundled styles.json asset. Each entry of its "icons"
 * array becomes a titled, non-closeable panel that holds a grid of choices. createPanel copies the
 * entry's "items" into one list, and the grid tag, the adapter and the click listener all share
 * it, so a grid position indexes the same JSON object everywhere. Each item is drawn according to
 * the key it carries, and a tap passes the chosen item and its position to onIconClick.
 */
package com.pririnex.client.mind.fragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnex.client.adapters.ObjectListAdapter;
import pririnex.io.FileUtils;
import com.pririnex.client.mind.drawable.node.RoundBoxDrawable;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.widgets.MenuGridView;
import com.pririnex.client.widgets.MenuPanelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Node style chooser
 */
public class NodeStyleFragment extends DialogFragment  {

	/**
	 * Vertical container that receives one panel per style group, filled in onCreateView.
	 */
	LinearLayout listview;
	Button ok;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.node_item_icons_fragment, null);
		this.listview = (LinearLayout) layout.findViewById(R.id.list);

		// A JSON or IO failure is only printed. Panels already added stay and later groups are
		// skipped, so a bad entry cuts the dialog short rather than failing it.
		try {
			JSONArray arr = new JSONObject(FileUtils.loadAssets(getActivity(),
					"styles.json")).getJSONArray("icons");
			for (int i = 0; i < arr.length(); i++) {
				MenuPanelView mp = createPanel("", arr.getJSONObject(i));
				mp.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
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
	 * Throws if data lacks "items" or "name". The title argument is not used; the panel title
	 * comes from data's "name".
	 */
	public MenuPanelView createPanel(String title, final JSONObject data)
			throws JSONException {
		final List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ja = data.getJSONArray("items");
		for (int i = 0; i < ja.length(); i++) {
			list.add(ja.getJSONObject(i));
		}

		MenuPanelView mpv = new MenuPanelView(getActivity());
		MenuGridView mgv = new MenuGridView(getActivity());
		mgv.setTag(list);
		mpv.setCloseable(false);
		mpv.setTitle(data.getString("name"));
		mgv.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,
					long id) {
				// item is the grid position, which matches the index in list because the adapter
				// is built on the same list.
				onIconClick(list.get(item), item);
			}

		});
		mpv.addView(mgv);
		// The minimum height is 100 pixels; the actual height is fixed by the node_icon_height
		// dimension below.
		mgv.setMinimumHeight(100);
		mgv.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.node_icon_height)));
		ObjectListAdapter<JSONObject> listAdapter = new ObjectListAdapter<JSONObject>(
				list) {

			@Override
			public void updateView(JSONObject data, View view, int pos) {
				try {
					// Keys are checked in the order color, size, border, icon, so an item with
					// several keys is drawn by the first match. Any failure, such as an unparsable
					// color or a missing asset, is printed and leaves the cell as inflated.
					if (data.has("color")) {
						int color = Color.parseColor(data.getString("color"));
						TextView text = (TextView) view.findViewById(R.id.text);
						text.setBackgroundColor(color);
					}else if (data.has("size")) {
						TextView text = (TextView) view.findViewById(R.id.text);
						// The same value serves as label and as text size, so {"size":"18"} shows
						// "18" drawn at size 18.
						text.setText(data.getString("size"));
						text.setTextSize(data.getInt("size"));
					}else if (data.has("border")) {
						TextView text = (TextView) view.findViewById(R.id.text);
						RoundBoxDrawable rbd = new RoundBoxDrawable();
						rbd.setBorder(data.getInt("border"));
						// All border samples share a fixed color and only the width varies; the
						// label reads "2px" for border 2.
						rbd.setColor(0xffff3300);
						text.setBackground(rbd);
						text.setText(data.getInt("border")+"px");
					} else {
						ImageView iconView = (ImageView) view
								.findViewById(R.id.icon);
						// Icon names are relative to the root folder of the app assets.
						String path = "root/" + data.getString("icon");
						iconView.setImageBitmap(BitmapFactory
								.decodeStream(getActivity().getResources()
										.getAssets().open(path)));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public int inflateView(int pos, View convertView) {
				JSONObject data = list.get(pos);
				// Must agree with updateView: items with color, size or border get the layout with
				// a text cell, and all others get the icon layout.
				if (data.has("color")||data.has("size")||data.has("size")||data.has("border")) {
					return R.layout.node_color_item;
				}
				return R.layout.node_icons_item;
			}
		};
		mgv.setListAdapter(listAdapter, 6, 6, data.getString("name"));
		return mpv;
	}

	/**
	 * Hook for subclasses; the base class only logs the chosen item's JSON.
	 */
	protected void onIconClick(JSONObject data, int item) {
		Log.i("item", data.toString());
	}

}
