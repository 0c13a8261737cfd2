// Stand-in for an OCR engine (none loads on a plain JVM here): matches each glyph of the image against the host's default font.
package ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextRecognizer {

	static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	static final int GW = 12, GH = 16;
	static float[][] templates;
	static float[] heights, ratios;

	/** Dark text on a light ground, one or more lines; returns "" when the image holds no ink. */
	public static String recognize(Bitmap image) {
		boolean[][] ink = ink(image);
		if (ink == null) {
			return "";
		}
		load();
		int h = ink.length, w = ink[0].length;
		StringBuilder text = new StringBuilder();
		int y = 0;
		while (y < h) {
			while (y < h && !rowInk(ink, y)) y++;
			int top = y;
			while (y < h && rowInk(ink, y)) y++;
			if (top == y) break;
			StringBuilder line = new StringBuilder();
			int lineH = 0, last = -1;
			for (int pass = 0; pass < 2; pass++) {
				for (int x = 0; x < w;) {
					while (x < w && !colInk(ink, x, top, y)) x++;
					int left = x;
					while (x < w && colInk(ink, x, top, y)) x++;
					if (left == x) break;
					int[] box = box(ink, left, x, top, y);
					if (pass == 0) {
						lineH = Math.max(lineH, box[3] - box[2]);
						continue;
					}
					if (last >= 0 && left - last > lineH * 0.35f) line.append(' ');
					line.append(best(ink, box, lineH));
					last = x;
				}
			}
			if (text.length() > 0) text.append('\n');
			text.append(line);
		}
		return text.toString();
	}

	static boolean[][] ink(Bitmap image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] px = new int[w * h];
		image.getPixels(px, 0, w, 0, 0, w, h);
		int min = 255, max = 0;
		for (int p : px) {
			int l = (Color.red(p) * 3 + Color.green(p) * 6 + Color.blue(p)) / 10;
			min = Math.min(min, l);
			max = Math.max(max, l);
		}
		if (max - min < 48) return null;
		int t = (min + max) / 2;
		boolean[][] ink = new boolean[h][w];
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			ink[i / w][i % w] = (Color.red(p) * 3 + Color.green(p) * 6 + Color.blue(p)) / 10 < t;
		}
		return ink;
	}

	static boolean rowInk(boolean[][] ink, int y) {
		for (boolean b : ink[y]) if (b) return true;
		return false;
	}

	static boolean colInk(boolean[][] ink, int x, int top, int bottom) {
		for (int y = top; y < bottom; y++) if (ink[y][x]) return true;
		return false;
	}

	/** left, right, top, bottom of the ink in the columns left..right */
	static int[] box(boolean[][] ink, int left, int right, int top, int bottom) {
		while (top < bottom && !any(ink[top], left, right)) top++;
		while (bottom > top && !any(ink[bottom - 1], left, right)) bottom--;
		return new int[] { left, right, top, bottom };
	}

	static boolean any(boolean[] row, int left, int right) {
		for (int x = left; x < right; x++) if (row[x]) return true;
		return false;
	}

	/** share of ink in each cell of a GW x GH grid laid over the box */
	static float[] grid(boolean[][] ink, int[] b) {
		float[] g = new float[GW * GH];
		int bw = b[1] - b[0], bh = b[3] - b[2];
		for (int gy = 0; gy < GH; gy++) {
			for (int gx = 0; gx < GW; gx++) {
				int x0 = b[0] + gx * bw / GW, x1 = Math.max(x0 + 1, b[0] + (gx + 1) * bw / GW);
				int y0 = b[2] + gy * bh / GH, y1 = Math.max(y0 + 1, b[2] + (gy + 1) * bh / GH);
				int n = 0;
				for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (ink[y][x]) n++;
				g[gy * GW + gx] = n / (float) ((x1 - x0) * (y1 - y0));
			}
		}
		return g;
	}

	static char best(boolean[][] ink, int[] b, int lineH) {
		float[] g = grid(ink, b);
		float height = (b[3] - b[2]) / (float) lineH, ratio = (b[1] - b[0]) / (float) (b[3] - b[2]);
		char best = '?';
		float bestScore = Float.MAX_VALUE;
		for (int i = 0; i < CHARS.length(); i++) {
			float s = 0;
			for (int k = 0; k < g.length; k++) s += Math.abs(g[k] - templates[i][k]);
			s = s / g.length + Math.abs(height - heights[i]) + Math.abs(ratio - ratios[i]) / 2;
			if (s < bestScore) {
				bestScore = s;
				best = CHARS.charAt(i);
			}
		}
		return best;
	}

	/** glyph grids of the default font, heights relative to its capital H */
	static synchronized void load() {
		if (templates != null) return;
		int n = CHARS.length();
		float[][] t = new float[n][];
		heights = new float[n];
		ratios = new float[n];
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(64);
		paint.setColor(Color.BLACK);
		int[][] boxes = new int[n][];
		for (int i = 0; i < n; i++) {
			Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.drawText(CHARS.substring(i, i + 1), 16, 72, paint);
			boolean[][] ink = ink(bitmap);
			int left = 0, right = 96;
			while (left < right && !colInk(ink, left, 0, 96)) left++;
			while (right > left && !colInk(ink, right - 1, 0, 96)) right--;
			boxes[i] = box(ink, left, right, 0, 96);
			t[i] = grid(ink, boxes[i]);
		}
		int cap = boxes[CHARS.indexOf('H')][3] - boxes[CHARS.indexOf('H')][2];
		for (int i = 0; i < n; i++) {
			int[] b = boxes[i];
			heights[i] = (b[3] - b[2]) / (float) cap;
			ratios[i] = (b[1] - b[0]) / (float) (b[3] - b[2]);
		}
		templates = t;
	}
}
