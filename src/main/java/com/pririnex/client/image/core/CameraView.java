/*
 * Shows the camera preview on this surface and keeps a rectangle in view coordinates for other
 * code to read. startPreview runs from both setCamera and surfaceCreated, and it does nothing
 * until a camera is set. When the surface goes away the preview stops, but the camera reference
 * stays, so a recreated surface restarts the preview.
 */
package com.pririnex.client.image.core;

import java.io.IOException;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览，center 为取字区域（视图坐标）
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;

	/**
	 * getCenter returns this same object, so callers fill it in place instead of replacing it.
	 */
	RectF center = new RectF();

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		startPreview(getHolder());
	}

	public RectF getCenter() {
		return center;
	}

	void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
