/*
 * Shows a live camera preview and feeds each preview frame to the service object, which reports
 * recognised text back into the text view. Pressing volume-down marks the text view's on-screen
 * rectangle as the capture region, refocuses the camera and enables the service. The camera must
 * be opened and attached to both the view and the service in onCreate before any key press.
 */
package com.pririnex.client.image;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pririnex.client.image.core.CameraView;
import com.pririnex.client.image.core.u622au56feu670du52a1;
import com.pririnex.client.image.lib.R;

public class TextCameraActivity extends Activity {

 
	CameraView cv;

	Camera cam;

	TextView tv;

	/**
	 * The service calls onTextChange with its result, and the text is shown in the text view.
	 */
	u622au56feu670du52a1 service = new u622au56feu670du52a1() {

		@Override
		public void onTextChange(String text) {
			tv.setText(text);
		}

	};

	Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_camera_activity);

		tv = (TextView) this.findViewById(R.id.textView1);
		cv = (CameraView) this.findViewById(R.id.camera);

		cam = Camera.open();
		cv.setCamera(cam);

		service.setCameraView(cv);
		cam.setPreviewCallback(service);
		// A first autofocus runs one second after creation; its result is ignored.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cam.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {

					}
				});
			}
		}, 1000);
		 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key returns false, so the system still handles it normally.
		if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {

			// Use the text view's area as the capture region
			cv.getCenter().top = tv.getY();
			cv.getCenter().left = tv.getX();
			cv.getCenter().right = tv.getX() + tv.getWidth();
			cv.getCenter().bottom = tv.getY() + tv.getHeight();

			// The service gets the camera view's own center rectangle after it has been updated.
			service.setCenter(cv.getCenter());

			cam.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {

				}
			});
			service.setEnable(true);
		} else {
			return false;
		}
		return true;
	}

 
}
