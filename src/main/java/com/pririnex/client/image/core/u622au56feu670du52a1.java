/*
 * Turns one preview frame into text on request. After setEnable(true), the next frame that arrives
 * with a view, a rectangle and a laid-out view is cut to that rectangle as a grey bitmap. That
 * bitmap goes to TextRecognizer, and the result is handed to onTextChange.
 */
package com.pririnex.client.image.core;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;

import ocr.TextRecognizer;

/**
 * 截图服务：启用后取下一帧预览中 center 区域的图像，识别其中文字，交给 onTextChange
 */
public abstract class u622au56feu670du52a1 implements Camera.PreviewCallback {

	CameraView cameraView;

	RectF center;

	boolean enable;

	public abstract void onTextChange(String text);

	public void setCameraView(CameraView cameraView) {
		this.cameraView = cameraView;
	}

	public void setCenter(RectF center) {
		this.center = center;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!enable || center == null || cameraView == null || cameraView.getWidth() == 0) {
			return;
		}
		// Cleared before any work, so each setEnable(true) uses one frame, even one whose region
		// turns out empty and is dropped.
		enable = false;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// 视图坐标换算到预览帧坐标
		float sx = (float) size.width / cameraView.getWidth();
		float sy = (float) size.height / cameraView.getHeight();
		// Example: a 1280x720 preview in a 640x360 view gives sx = sy = 2. The center (100, 50,
		// 300, 150) then becomes 200, 100, 600, 300, a 400x200 region, and the clamping keeps it
		// inside the frame.
		int left = Math.max(0, (int) (center.left * sx));
		int top = Math.max(0, (int) (center.top * sy));
		int right = Math.min(size.width, (int) (center.right * sx));
		int bottom = Math.min(size.height, (int) (center.bottom * sy));
		if (right <= left || bottom <= top) {
			return;
		}
		// NV21 帧的前 width*height 字节是亮度，取区域内的灰度图
		int w = right - left;
		int h = bottom - top;
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int l = data[(top + y) * size.width + left + x] & 0xff;
				pixels[y * w + x] = 0xff000000 | (l << 16) | (l << 8) | l;
			}
		}
		Bitmap region = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		onTextChange(TextRecognizer.recognize(region));
	}
}
