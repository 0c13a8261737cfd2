/*
 * Feeds TextCameraActivity's camera an NV21 preview frame with text drawn inside the text view's
 * area and above it, using native graphics so the text is really rendered. A frame before volume
 * down must leave the text view unchanged. After volume down, the next frame must be read and only
 * the text inside the region shown.
 */
package com.pririnex.client.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pririnex.client.image.core.CameraView;
import com.pririnex.client.image.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextCameraActivityTest {

	@Test
	public void volumeDownReadsTheTextInsideTheRegion() {
		TextCameraActivity activity = Robolectric.buildActivity(TextCameraActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		CameraView cv = (CameraView) activity.findViewById(R.id.camera);
		TextView tv = (TextView) activity.findViewById(R.id.textView1);
		Camera cam = activity.cam;

		// a preview frame as large as the view: text inside the text view's area and above it
		int w = cv.getWidth(), h = cv.getHeight();
		Camera.Parameters parameters = cam.getParameters();
		// Preview size equals the view size, so frame pixels map one to one onto view coordinates.
		parameters.setPreviewSize(w, h);
		cam.setParameters(parameters);
		Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(tv.getHeight() / 2);
		// A baseline at 70% of the view's height, with text half that height, keeps these words
		// within the view's band.
		canvas.drawText("CAMERA 57", tv.getX() + 8, tv.getY() + tv.getHeight() * 0.7f, paint);
		// Drawn a full view height above the region, so this line must not appear in the result.
		canvas.drawText("OUTSIDE", tv.getX() + 8, tv.getY() - tv.getHeight(), paint);
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the
		// pixels, so w*h*3/2 bytes; 128 in every chroma byte means no colour.
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = frame.getPixel(x, y);
				// Luma is about 0.3R+0.6G+0.1B; white gives (255*3+255*6+255)/10 = 255, and the
				// dark text gives low values.
				nv21[y * w + x] = (byte) ((Color.red(p) * 3 + Color.green(p) * 6 + Color.blue(p)) / 10);
			}
		}

		String before = tv.getText().toString();
		shadowOf(cam).invokePreviewCallback(nv21);
		assertEquals(before, tv.getText().toString());

		// Only after volume down may a preview frame change the text.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		shadowOf(cam).invokePreviewCallback(nv21);
		assertEquals("CAMERA 57", tv.getText().toString());
	}
}
