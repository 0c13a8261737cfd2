package com.pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BufferedBitmap{
	public BufferedBitmap(Bitmap bitmap) {
		this.bitmap=bitmap;
		this.canvas=new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
	}
	public MindCanvas getCanvas() {
		return canvas;
	}
	/**
	 * The canvas still draws into the bitmap from the constructor, not the newly decoded one.
	 */
	public void from(byte[] data) throws Exception{
		bitmap=BitmapFactory.decodeByteArray(data, 0,data.length);
	}
	Bitmap bitmap;
	MindCanvas canvas;
	public Bitmap getBitmap() {
		return bitmap;
	}

}
