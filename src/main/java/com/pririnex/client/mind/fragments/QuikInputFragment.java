/*
 * A dialog for typing several nodes as text at once. Two buttons append one or two "∟" marker
 * characters to the text box, and the done button hands the whole text to onApplyText and then
 * dismisses the dialog.
 */
package com.pririnex.client.mind.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pririnex.client.mind.lib.R;

public class QuikInputFragment extends DialogFragment {

	public QuikInputFragment(){
		// Style is set in the constructor so it is in place before the dialog is built.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("批量输入节点");
		View layout=inflater.inflate(R.layout.node_input_panel, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 
		editText = (EditText) layout.findViewById(R.id.editText);
		blank1 = (Button) layout.findViewById(R.id.blank1);
		blank2 = (Button) layout.findViewById(R.id.blank2);
		done = (Button) layout.findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplyText(editText.getText().toString());
				getDialog().dismiss();
			}
		});
		blank1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// append adds at the end of the text, not at the cursor.
				editText.append("∟");
			}
		});
		blank2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				editText.append("∟∟");
			}
		});
		return layout;
	}
	
	
	protected void onApplyText(String string) { 
		
	}


	Button blank1;
	Button blank2;
	Button done;
	EditText editText;
}
