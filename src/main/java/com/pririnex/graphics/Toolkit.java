/*
 * Static helpers for an Android drawing layer. They turn bitmaps into PNG or JPEG bytes, Base64
 * text and JSON fields, and back again. They fetch remote images over URLConnection, either
 * directly or through a disk cache under imagesPath keyed by the MD5 of the URL. They load
 * typefaces from assets into a shared name-keyed map and measure text with the shared
 * AndroidCanvas.paint. Static fields such as context, imagesPath, maxPictureWidth and
 * downloadPicture act as global settings that callers assign before use; each text-measuring
 * method sets the typeface and text size on the shared Paint before reading bounds.
 */
package com.pririnex.graphics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.graphics.ImageUtils;

import com.pririnex.client.core.Utils;

public class Toolkit {

	/**
	 * 取得SD卡根种类
	 */
	public static String getRootPath() {
		// The trailing slash lets callers append a bare relative name.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * Quality 100 has no effect because PNG is lossless; the encoded text keeps the line breaks
	 * that Base64.DEFAULT inserts, and a null bitmap gives null rather than an empty data URI.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = base64Encode(baos.toByteArray());
			result = "data:image/png;base64,"+new String(bytes);
		}
		return result;
	}

	/**
	 * Falls back to 1 when the package lookup throws NameNotFoundException.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 1;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String randomUUID() {
		return UUID.randomUUID().toString();
	}

	public static byte[] base64Encode(final byte[] data) {
		return Base64.encode(data, Base64.DEFAULT);
	}

	public static byte[] base64Decode(final byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * Buffers the whole response in memory in 1024-byte reads, with a one-second connect timeout
	 * and a two-second read timeout; any IOException reaches the caller.
	 */
	public static byte[] download(String picurl) throws IOException {
		System.out.println(picurl);
		URL url = new URL(picurl);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(1000);
		conn.setReadTimeout(2000);
		DataInputStream inputStream = new DataInputStream(conn.getInputStream());
		ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			fileOutputStream.write(buffer, 0, length);
		}
		inputStream.close();
		fileOutputStream.close();
		return fileOutputStream.toByteArray();
	}

	public static Bitmap pictureFromBytes(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Global switch read by downloadPicture(String): when false, that method returns null without
	 * touching the network.
	 */
	public static boolean downloadPicture = true;

	/**
	 * Returns null when downloads are switched off, when download throws, or when BitmapFactory
	 * cannot decode the bytes.
	 */
	public static Bitmap downloadPicture(String picurl) {
		Bitmap p = null;
		if (downloadPicture) {
			try {
				byte[] bytes = download(picurl);
				p = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}
	
	/**
	 * Passed to ImageUtils.get by downloadPictureWithCache.
	 */
	public static int maxPictureWidth =250;

	/**
	 * 远程图片下载
	 */
	public static Bitmap downloadPictureWithCache(String picurl) {
		// The cache name is the MD5 of the URL bytes plus ".png", so each distinct URL is fetched
		// once. The file is opened only after download returns, so a failed download leaves no
		// file and the next call retries.
		String md5 = Toolkit.md5(picurl.getBytes());
		File file = new File(imagesPath + "/" + md5 + ".png");
		if (!file.exists()) {
			try {
				byte[] bytes = download(picurl);
				FileOutputStream fs = new FileOutputStream(file);
				fs.write(bytes);
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ImageUtils.get(file, maxPictureWidth);
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Accepts the colour with or without a leading '#'. For example, "ff0000" becomes "#ff0000",
	 * which is 0xFFFF0000. Null or unparseable input is swallowed by the catch and gives 0.
	 */
	public static int parseColor(String color) {
		int c = 0;
		try {
			if (color.startsWith("#")) {
				c = Color.parseColor(color);
			} else {
				c = Color.parseColor("#" + color);
			}
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Stores plain Base64 PNG under the key "bitmap", without the data-URI prefix, which is the
	 * form fromBitmap reads back; a null bitmap leaves data unchanged.
	 */
	public static void toBitmap(JSONObject data, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = base64Encode(baos.toByteArray());
			try {
				data.put("bitmap", new String(bytes));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the exact lowercase "png" selects PNG; any other value, including "PNG", writes JPEG at
	 * quality 100.
	 */
	public static void writeBitmap(Bitmap bitmap, String format, OutputStream outputStream)
			throws IOException {
		bitmap.compress("png".equals(format) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 100, outputStream);
	}

	/**
	 * Returns null when the "bitmap" key is absent or the decoded bytes are not an image.
	 */
	public static Bitmap fromBitmap(JSONObject data) throws JSONException {
		Bitmap bitmap = null;
		if (data.has("bitmap")) {
			String base64 = data.getString("bitmap");
			byte[] bytes = base64Decode(base64.getBytes());
			bitmap = pictureFromBytes(bytes);
		}
		return bitmap;
	}

	/**
	 * Looks under the assets "icons/" folder and turns any failure into null.
	 */
	public static Typeface getAssetFont(String name) {
		String fname = "icons/" + name;
		Typeface f = null;
		try {
			f = Typeface.createFromAsset(context.getAssets(), fname);
		} catch (Exception e) {
		}
		return f;
	}

	/**
	 * The default runs the other way from writeBitmap: only the exact "JPEG" selects JPEG and
	 * everything else is PNG; a null bitmap yields null.
	 */
	public static byte[] toBitmap(Bitmap bitmap, String format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = null;
		if (bitmap != null) {
			bitmap.compress("JPEG".equals(format) ? Bitmap.CompressFormat.JPEG
					: Bitmap.CompressFormat.PNG, 100, baos);
			b = baos.toByteArray();
		}
		return b;
	}

	/**
	 * Directory that downloadPictureWithCache writes cached images into; it must already exist for
	 * FileOutputStream to create files there.
	 */
	public static String imagesPath = "/Users/developer/项目/安卓开发/项目库/第三方库/工作空间/com.pririnex.mind.project..3.0.0/asserts";
	/**
	 * This must be set before any asset font is loaded. getFont(String) throws without it, while
	 * getAssetFont returns null.
	 */
	public static Context context;
	public static Typeface blankType;

	/**
	 * 缩放图片
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int h) {
		// Scales to height h and keeps the aspect ratio with integer division. For example,
		// 400x200 at h=100 gives w=(400*100)/200=200. A null or recycled source returns null.
		Bitmap _image = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			int w = (width * h) / height;
			// ARGB_4444 uses two bytes per pixel and lowers colour depth.
			_image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas();
			canvas.setBitmap(_image);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0,
					w, h), paint);
		}
		return _image;
	}

	/**
	 * Uncached lookup whose name is relative to the assets root.
	 */
	public static Typeface getFont(String fileName) {
		return Typeface.createFromAsset(context.getAssets(), fileName);
	}
	
	/**
	 * Resolves the name under the external storage "fonts" folder.
	 */
	public static MindFile loadFont(String fileName){
		return new MindFile(Environment.getExternalStorageDirectory()+"/fonts/"+fileName);
	}

	static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	public static String assetsStarts = "assets://";
	public static String fileStarts = "file://";

	public static Typeface getFont(String fontName, float size) {
		Typeface font = fonts.get(fontName);
		if (font == null && fontName != null) {
			if (fontName.startsWith(assetsStarts)) {
				String name = fontName.substring(assetsStarts.length());
				System.out.println(name);
				font = getFont(name);
				fonts.put(fontName, font);
			}
		}
		return font;
	}

	/**
	 * A null result is not cached, so a missing font is looked up again on every call.
	 */
	public static Typeface getFont(File file) {
		Typeface tf = fonts.get(file.getName());
		if (tf == null) {
			try {
				tf = getAssetFont(file.getName());
				if (tf != null) {
					fonts.put(file.getName(), tf);
				}
			} catch (Exception e2) {
				Log.i("canvas error", file.getName());
			}
		}
		return tf;
	}

	/**
	 * Only left and right come from glyph bounds; the height is fixed at 1.1 times size, so size
	 * 20 gives bottom 22.
	 */
	public static void textBound(char[] text, int start, int limit, String fontName, int size,
			RectF bound) {
		AndroidCanvas.paint.setTypeface(getFont(fontName, size));
		Rect rect = new Rect();
		AndroidCanvas.paint.setTextSize(size);
		AndroidCanvas.paint.setStrokeWidth(0);
		AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		AndroidCanvas.paint.getTextBounds(text, start, limit, rect);
		bound.top = 0;
		bound.left = rect.left;
		bound.bottom = size * 1.1f;
		bound.right = rect.right;
	}

	/**
	 * Returns the raw getTextBounds rectangle, measured from the baseline origin, so top is
	 * negative for glyphs above it.
	 */
	public static Rect textBound(char[] text, int start, int limit, String fontName, int size) {
		AndroidCanvas.paint.setTypeface(getFont(fontName, size));
		Rect rect = new Rect();
		AndroidCanvas.paint.setTextSize(size);
		AndroidCanvas.paint.setStrokeWidth(0);
		AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		AndroidCanvas.paint.getTextBounds(text, start, limit, rect);
		return rect;
	}

	/**
	 * Single line: width is the glyph width plus size*(lineHeight-1), and height is the glyph
	 * height times lineHeight. With several lines, each line's height is at least size and adds
	 * h*lineHeight to the running height, while width ends as the widest line. String.split drops
	 * trailing empty lines, and null or empty text gives an empty RectF.
	 */
	public static RectF textBound(String text, String fontName, int size) {
		AndroidCanvas.paint.setTypeface(getFont(fontName, size));
		AndroidCanvas.paint.setTextSize(size);
		RectF bound = new RectF();
		if (text != null && text.length() != 0) {
			Rect rect = new Rect();
			if (text.indexOf('\n') < 0) {
				AndroidCanvas.paint.getTextBounds(text, 0, text.length(), rect);
				bound.union(rect.width() + size * (CanvasConfig.lineHeight - 1), rect.height()
						* CanvasConfig.lineHeight);
			} else {
				String[] lines = text.split("\n");
				for (String line : lines) {
					AndroidCanvas.paint.getTextBounds(line, 0, line.length(), rect);
					int h = Math.max(size, rect.height());
					bound.union(rect.width() + size * (CanvasConfig.lineHeight - 1), bound.height()
							+ h * CanvasConfig.lineHeight);
				}
			}
		}
		return bound;
	}
	
	/**
	 * Measures a single line with no width padding; text must be non-null.
	 */
	public static RectF textBound(String text,File file, int size) {
		Typeface font = getFont(file);
		AndroidCanvas.paint.setStrokeWidth(0);
		AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		AndroidCanvas.paint.setTypeface(font);
		AndroidCanvas.paint.setTextSize(size);
		Rect rect = new Rect();
		AndroidCanvas.paint.getTextBounds(text, 0, text.length(), rect);
		return new RectF(0, 0, rect.width(), rect.height() * CanvasConfig.lineHeight);
	}
	
	/**
	 * The cast only selects the File overload.
	 */
	public static RectF textBound(String text, MindFile file, int size) {
		return textBound(text, (File) file, size);
	}


	public interface Task {
		boolean enable();

		void run();

		void disable();
	}

	/**
	 * Hex digits run in ARGB order without zero padding; 0xFFFF0000 becomes "#ffff0000".
	 */
	public static String toColor(int color) {
		return "#" + Integer.toHexString(color);
	}

	/**
	 * Gives null on malformed input after printing the exception.
	 */
	public static JSONObject parseJSON(String json) {
		JSONObject result = null;
		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String md5(byte[] bytes) {
		return Utils.toMD5(bytes);
	}

	/**
	 * An interrupt ends the sleep early and is only printed.
	 */
	public static void sleep(int i) {
		try {
			Thread.currentThread();
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream getAssetStream(Context context, String name) throws IOException {
		InputStream is = null;
		// the asset name is taken without its first character
		name = name.substring(1);
		is = context.getAssets().open(name);
		return is;
	}

	public static Bitmap createBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * Reads the whole asset as UTF-8 in 1024-character chunks and returns null if opening or
	 * reading fails.
	 */
	public static String getAssetsText(Context rootContext, String filename) {
		String result = null;
		try {
			InputStream in = getAssetStream(rootContext, filename);
			InputStreamReader inputStreamReader = null;
			inputStreamReader = new InputStreamReader(in, "UTF-8");
			StringBuffer sb = new StringBuffer();
			try {
				char[] b = new char[1024];
				int charread = 0;
				while ((charread = inputStreamReader.read(b)) != -1) {
					sb.append(b, 0, charread);
				}
				result = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
