package com.pririnex.client.mind.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnex.client.mind.actions.ApplicationAction;
import com.pririnex.client.mind.actions.SMSAction;
import com.pririnex.client.mind.actions.TelAction;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.services.MindManager;

/**
 * Attaches an action to the node set by setData: an application (its icon becomes the node
 * image), a phone call or an SMS. Each attached action is reported through onApplyModify.
 */
public class NodeActionFragment extends DialogFragment {

	Node node;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.node_action_fragment, null);
		layout.findViewById(R.id.action_app).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectApplication();
					}
				});
		layout.findViewById(R.id.action_tel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openInputDialog(false);
					}
				});
		layout.findViewById(R.id.action_sms).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openInputDialog(true);
					}
				});
		return layout;
	}

	/**
	 * The picked application's icon is stored in the map file and linked as the node image; the
	 * node text becomes the application's label.
	 */
	protected void onSelectApplication() {
		new ApplicationListFragment() {
			@Override
			protected void onApplyApplication(ApplicationInfo applicationInfo) {
				PackageManager pm = getActivity().getPackageManager();
				String fileId = MindManager.getService().addBitmap(node,
						toBitmap(applicationInfo.loadIcon(pm)));
				new ApplicationAction(node, fileId, applicationInfo
						.loadLabel(pm).toString(), applicationInfo.packageName);
				dismiss();
				onApplyModify();
			}
		}.show(getFragmentManager(), "application");
	}

	private Bitmap toBitmap(Drawable drawable) {
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Asks for name and number, and for an SMS also the message. The name starts as the node
	 * text, since the action shows the name as the node text.
	 */
	protected void openInputDialog(final boolean sms) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.node_action_input, null);
		final TextView nameInput = (TextView) view.findViewById(R.id.nameInput);
		final TextView numberInput = (TextView) view
				.findViewById(R.id.numberInput);
		final TextView smsInput = (TextView) view.findViewById(R.id.smsInput);
		nameInput.setText(node.getText());
		smsInput.setVisibility(sms ? View.VISIBLE : View.GONE);
		new AlertDialog.Builder(getActivity()).setTitle(sms ? "发送短信" : "拨打电话")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameInput.getText().toString();
						String number = numberInput.getText().toString();
						if (sms) {
							new SMSAction(node, null, name, number, smsInput
									.getText().toString());
						} else {
							new TelAction(node, null, name, number);
						}
						onApplyModify();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Hook for subclasses, called after an action is attached. It does nothing by default.
	 */
	public void onApplyModify() {

	}

	public void setData(Node node) {
		this.node = node;
	}
}
