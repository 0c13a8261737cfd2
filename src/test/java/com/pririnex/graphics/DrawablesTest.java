/*
 * Renders PathDrawable, PaintDrawable, LevelPaintDrawable, FontDrawable and BufferedBitmap into
 * bitmaps under Robolectric's native graphics and checks chosen pixels. Each test pins where a
 * drawable lands after its string is parsed and its offsets or bounds are applied.
 */
package com.pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest {

	/**
	 * A 100 x 100 bitmap with black fill in line style; the drawable's own options are what each
	 * test varies.
	 */
	private static Bitmap draw(PathDrawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		canvas.setStyle(MindCanvas.STYLE_LINE);
		canvas.setColor(0xff000000);
		canvas.setFill(true);
		drawable.draw(canvas);
		return bitmap;
	}

	@Test
	public void aPathDrawableReadsItsOptionsAndMovesByItsOffsets() {
		String shape = "shape://BUS/B 0,0 10,10/#FF0000BB/2B";
		PathDrawable drawable = new PathDrawable(shape);
		// toString writes the colour in lower case and adds the default 1DP width that the input
		// left out.
		assertEquals("shape://BUS/B 0,0 10,10/#ff0000bb/1DP/2B", drawable.toString());
		drawable.offset(10, 10);
		// offset moves the 0..10 box to 10..20, so (15,15) falls inside it.
		assertEquals(0xff000000, draw(drawable).getPixel(15, 15));
		drawable.offset(20, 0);
		drawable.offset(20, 0);
		// Offsets add up: two steps of 20 take x to 50..60, hence (55,15).
		assertEquals(0xff000000, draw(drawable).getPixel(55, 15));
		drawable.offsetTo(30, 60);
		// offsetTo places the box at an absolute spot, 30..40 by 60..70, instead of adding to the
		// distance already moved.
		assertEquals(0xff000000, draw(drawable).getPixel(35, 65));
	}

	@Test
	public void aPaintDrawableDrawsItsShapeAtItsBoundsOverItsBackground() {
		PaintDrawable drawable = new PaintDrawable("BG 00ff00 # ff0000 S 4 B -20,-20 20,20");
		drawable.setBounds(100, 50, 200, 150);
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));
		// Shape coordinates are taken about the bounds' centre (150,100). The box therefore spans
		// 130..170 by 80..120, so (130,100) is on its red edge. (105,55) lies inside the bounds
		// but off the box, and shows the green background.
		assertEquals(0xffff0000, bitmap.getPixel(130, 100));
		assertEquals(0xff00ff00, bitmap.getPixel(105, 55));
	}

	@Test
	public void aLevelPaintDrawableFitsEightCardsAndDrawsThemOpaque() {
		String[] cards = new String[8];
		Arrays.fill(cards, "SZ 100,100 # 000000 S 4 M 5,30 L 65,30 ");
		LevelPaintDrawable drawable = new LevelPaintDrawable(cards);
		drawable.setBounds(0, 0, 150, 150);
		Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The black fill shows any pixel the drawable leaves uncovered; white at (148,148) shows
		// the cards are drawn opaque.
		canvas.drawColor(0xff000000);
		drawable.draw(canvas);
		assertEquals(0xffffffff, bitmap.getPixel(148, 148));
		// the line on the last card, at (70, 70)
		assertEquals(0xff000000, bitmap.getPixel(130, 100));
	}

	@Test
	public void aFontDrawableTilesItsGlyphsOnRowsOfItsCellHeight() {
		FontDrawable drawable = new FontDrawable("icon://cats.ttf/cW/#FF0000BB/#ff00ff00BG/30W/60H/2FY");
		// The cW option gives the single character W.
		assertEquals(Arrays.asList('W'), drawable.getChars());
		Bitmap bitmap = Bitmap.createBitmap(60, 160, Bitmap.Config.ARGB_8888);
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		drawable.draw(new RectF(0, 0, 60, 160), canvas);
		// the second row's background starts one cell height down
		assertEquals(0xff00ff00, bitmap.getPixel(15, 130));
		int glyph = 0;
		for (int y = 20; y < 160; y++) {
			for (int x = 0; x < 60; x++) {
				int pixel = bitmap.getPixel(x, y);
				// Blue above green marks a glyph pixel: neither the green background nor unpainted
				// pixels pass this test.
				if (Color.blue(pixel) > Color.green(pixel)) {
					glyph++;
				}
			}
		}
		assertTrue("glyph pixels: " + glyph, glyph > 10);
	}

	@Test
	public void aBufferedBitmapDrawsIntoTheImageItReads() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BufferedBitmap buffered = new BufferedBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// The loaded 20 x 20 image replaces the 10 x 10 one, so pixel (15,15) exists only after
		// from().
		buffered.from(png.toByteArray());
		buffered.getCanvas().drawColor(0xffff0000);
		assertEquals(0xffff0000, buffered.getBitmap().getPixel(15, 15));
	}
}
