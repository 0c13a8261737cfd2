/*
 * Shows a color picker dialog whose wheel is linked to saturation-value, opacity, saturation and
 * value bars, so moving any bar changes the picker's color. Pressing OK reads the picker's current
 * color and passes it to onSelectColor, which is empty here for a subclass to fill in. The
 * color-changed and color-selected listeners do nothing.
 */
package com.pririnex.client.mind.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.pririnex.client.mind.lib.R;

public class ColorFragment extends DialogFragment implements
		ColorPicker.OnColorChangedListener {

	Button ok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.color_fragment, null);
		ok = (Button) layout.findViewById(R.id.ok);
		getDialog().setTitle("选择颜色");

		final ColorPicker picker = (ColorPicker) layout
				.findViewById(R.id.colorPicker);
		SVBar svBar = (SVBar) layout.findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) layout.findViewById(R.id.obar);
		SaturationBar saturationBar = (SaturationBar) layout
				.findViewById(R.id.stabar);
		ValueBar valueBar = (ValueBar) layout.findViewById(R.id.valueBar);

		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);


		picker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {

			}
		});
		// Makes the starting color the old-center color, so the wheel's center shows the original
		// color beside the new choice.
		picker.setOldCenterColor(picker.getColor());
		picker.setOnColorChangedListener(this);
		
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only OK reports a color, and intermediate changes reach the empty onColorChanged without
		// being passed on.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelectColor(picker.getColor());
			}
		});

		return layout;
	}
	
	protected void onSelectColor(int color) {

	}

	@Override
	public void onColorChanged(int color) {

	}
}
