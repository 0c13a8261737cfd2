/*
 * Pairs a bitmap with a MindCanvas that draws into it. The bitmap must be mutable, since Canvas
 * rejects immutable bitmaps. from replaces the bitmap with decoded bytes and repoints the canvas.
 */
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
	 * The image is decoded mutable, and the canvas then draws into it.
	 */
	public void from(byte[] data) throws Exception{
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inMutable=true;
		bitmap=BitmapFactory.decodeByteArray(data, 0,data.length,options);
		canvas.setCanvas(new Canvas(bitmap));
	}
	Bitmap bitmap;
	MindCanvas canvas;
	public Bitmap getBitmap() {
		return bitmap;
	}

}
