/*
 * Loads an image file scaled down to a maximum width in two decodes. A bounds-only pass reads the
 * size, a power-of-two sample size cuts memory, and an exact scaled copy trims the rest.
 */
package pririnex.graphics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * 读取图片文件，宽度大于 maxWidth 时按比例缩小到 maxWidth；文件不存在或不是图片时返回 null
	 */
	public static Bitmap get(File file, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the halved width stays at least maxWidth; width 4000 and
		// maxWidth 1000 give sample 4 and a decoded width of 1000, so no scaling follows.
		while (options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(file, options);
		if (bitmap != null && bitmap.getWidth() > maxWidth) {
			// Height keeps the aspect ratio and is at least 1, so a very wide image cannot ask for
			// a zero-height bitmap.
			int h = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, h, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}

	static Bitmap decode(File file, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A failed read yields null, which get turns into its null result.
			e.printStackTrace();
		}
		return null;
	}
}
