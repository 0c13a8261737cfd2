/*
 * Checks that BufferedBitmap.from swaps in the decoded image, that its canvas then draws onto that
 * image, and that undecodable bytes throw.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BufferedBitmapTest {

	@Test
	public void drawingGoesIntoTheLoadedBitmapAndBadBytesFail() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);

		BufferedBitmap buffered = new BufferedBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// The 40 x 30 PNG replaces the 10 x 10 bitmap, as the width of 40 below shows.
		buffered.from(png.toByteArray());
		MindCanvas canvas = buffered.getCanvas();
		canvas.setColor(Color.RED);
		canvas.setFill(true);
		canvas.drawRect(new RectF(20, 10, 40, 30));
		assertEquals(40, buffered.getBitmap().getWidth());
		// The red rectangle covers 20..40 by 10..30, so (30,20) is red while (5,5) keeps the PNG's
		// white.
		assertEquals(Color.RED, buffered.getBitmap().getPixel(30, 20));
		assertEquals(Color.WHITE, buffered.getBitmap().getPixel(5, 5));

		// Bytes that are not a picture make from() throw.
		assertThrows(Exception.class, () -> buffered.from("no picture".getBytes()));
	}
}
