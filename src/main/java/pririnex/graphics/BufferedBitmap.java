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
		// decodeByteArray returns null on undecodable bytes and an immutable bitmap otherwise, so
		// a mutable copy becomes the bitmap the canvas draws into.
		Bitmap decoded = BitmapFactory.decodeByteArray(b, 0, b.length);
		if (decoded == null)
			throw new IllegalArgumentException("not an image");
		this.bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
		this.canvas.setCanvas(new Canvas(bitmap));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
