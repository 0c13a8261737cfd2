package pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BufferedBitmap {
	Bitmap bitmap;
	MindCanvas canvas;

	public BufferedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.canvas = new AndroidCanvas();
		this.canvas.setCanvas(new Canvas(bitmap));
	}
	public MindCanvas getCanvas() {
		return canvas;
	}

	public void from(byte[] b) throws Exception {
		// This replaces only the bitmap field. The canvas keeps drawing into the bitmap given to
		// the constructor. decodeByteArray returns null on undecodable bytes.
		this.bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
