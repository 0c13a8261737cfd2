/*
 * Static helpers for Android graphics and I/O. They turn bitmaps into PNG or JPEG bytes, Base64
 * text and JSON fields, and back again. They also download URL bytes into bitmaps, with an
 * optional file cache keyed by the md5 of the URL. Typefaces are loaded from assets and kept in
 * one shared name-keyed map, and text extents are measured with the shared AndroidCanvas.paint.
 * The font helpers read the static context field, so it must be assigned before any font lookup.
 * Each textBound call leaves that shared paint with the typeface and size it set.
 */
package pririnex.graphics;

import android.content.Context;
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

import com.pririnex.client.core.Utils;

public class Toolkit {
	public interface Task{
		void run();
		boolean enable();
		void disable();
	}
	
	/**
	 * The trailing slash lets callers append a relative name directly.
	 */
	public static String getRootPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	}
	
	/**
	 * Compresses to PNG, where the quality argument has no effect, then Base64-encodes with
	 * DEFAULT flags, which insert line breaks, and prefixes a data-URL header. Returns null for a
	 * null bitmap or an IOException.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				bitmapBytes = base64Encode(bitmapBytes);
				result = "data:image/png;base64,"+new String(bitmapBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getVersionCode(Context ctx) {  
		 try {  
		  // Falls back to 1 when the package manager cannot find this package.
		  return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;  
		 } catch (PackageManager.NameNotFoundException e) {  
		  e.printStackTrace();  
		 }  
		 return 1;  
		} 
	
	
	public static String randomUUID(){
		return UUID.randomUUID().toString();
	}
	
	public static byte[] base64Encode(byte[] bs){
		return Base64.encode(bs, Base64.DEFAULT);
	}
	
	
	public static byte[] base64Decode(byte[] bs){
		return Base64.decode(bs, Base64.DEFAULT);
	}
	
	/**
	 * Waits at most one second to connect and two seconds per read. Reads in 1024-byte chunks
	 * until read returns -1 at end of stream. Any IOException propagates to the caller.
	 */
	public static byte[]download(String url) throws IOException{
		System.out.println(url);
		URL http_url = new URL(url);
		URLConnection connection = http_url.openConnection();
		connection.setConnectTimeout(1000);
		connection.setReadTimeout(2000);
		
		DataInputStream dis = new DataInputStream(connection.getInputStream());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int count = 0;

		while ((count = dis.read(bytes)) > 0) {
			bos.write(bytes, 0, count);
		}

		dis.close();
		bos.close();
		return bos.toByteArray();
	}
	
	public static Bitmap pictureFromBytes(byte[]buffer){
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(buffer, 0,
				buffer.length);
	}
	
	/**
	 * Global switch: when false, downloadPicture returns null without touching the network.
	 */
	public static boolean downloadPicture = true;
	public static Bitmap downloadPicture(String url){
		if(!downloadPicture){
			return null;
		}
		try {
			byte[]buffer = download(url);
			return BitmapFactory.decodeByteArray(buffer, 0,
					buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String imagesPath = "/Users/devuser/项目/安卓开发/项目库/第三方库/工作空间/com.example.mind.project..3.0.0/asserts"; 
	public static int maxPictureWidth  = 250;
	/**
	 * The cache file name is the md5 of the URL's bytes plus ".png", whatever the image format. An
	 * existing file is never downloaded again. If the download fails, the exception is printed and
	 * ImageUtils.get still receives the file that was not created.
	 */
	public static Bitmap downloadPictureWithCache(String url){
		String md5 = md5(url.getBytes());
		File file = new File(imagesPath+"/"+md5+".png");
		if(!file.exists()){
			try {
				byte[]buffer = download(url);
				FileOutputStream fio = new FileOutputStream(file);
				fio.write(buffer);
				fio.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ImageUtils.get(file, maxPictureWidth);
	}
	
	
	public static String newId(){
		return UUID.randomUUID().toString();
	}
	/**
	 * Accepts colors with or without a leading '#', so "ff0000" becomes "#ff0000", which is opaque
	 * red 0xFFFF0000. Any exception, including a null argument, yields 0, which cannot be told
	 * apart from a parsed "#00000000".
	 */
	public static int parseColor(String color){
		try{
			if(color.startsWith("#")){
				return Color.parseColor(color);
			}
			else{
				return Color.parseColor("#"+color);
			}
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Stores Base64 PNG text under the "bitmap" key without the data-URL prefix, which is the form
	 * fromBitmap reads back. A null bitmap leaves the JSON unchanged.
	 */
	public static void toBitmap(JSONObject json,
				Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				bitmapBytes = base64Encode(bitmapBytes);
				json.put("bitmap", new String(bitmapBytes));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void writeBitmap(Bitmap bitmap,String format,OutputStream os) throws IOException {
		 // Only the exact lowercase "png" selects PNG; every other format string gives JPEG.
		 bitmap.compress("png".equals(format)?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 100, os);
	}

	public static Bitmap fromBitmap(JSONObject json) throws JSONException{
		// Returns null when the "bitmap" key is absent; a value that is not an image also decodes
		// to null.
		if (json.has("bitmap")) {
				byte[] b = json.getString("bitmap").getBytes();
				b = base64Decode(b);
				return BitmapFactory.decodeByteArray(b, 0,
						b.length);
			}
		return null;
	}
	
	public static Context context;
	public static Typeface blankType;
	/**
	 * Looks up the name under the "icons/" asset folder. Any failure, including an unset context
	 * or a missing asset, is swallowed and returns null.
	 */
	public static Typeface getAssetFont(String name) {
		String fontFile = "icons/"+name;
		try {
			return Typeface.createFromAsset(context.getAssets(), fontFile);
		} catch (Exception e) {
		}
		return  null;
	}
	public static byte[] toBitmap(Bitmap bitmap, String format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bitmap != null) {
		    // The reverse of writeBitmap: only the exact "JPEG" gives JPEG, and any other value
		    // gives PNG.
		    bitmap.compress("JPEG".equals(format)?Bitmap.CompressFormat.JPEG:Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		} else {
			return null;
		}
	}

	/**
	 * Scales to the requested height and keeps the aspect ratio with integer division: 400x300
	 * scaled to height 150 gives a width of 400*150/300 = 200. The output uses ARGB_4444, so each
	 * channel keeps only 4 bits. A null or recycled source returns null.
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		int width = bitmapWidth * height / bitmapHeight;
		Bitmap c = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas();
		canvas.setBitmap(c);
		Paint pa = new Paint();
		pa.setAntiAlias(true);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight),
				new Rect(0, 0, width, height), pa);
		return c;
	}

	/**
	 * One cache shared by two lookups: getFont(String,float) keys it by the full prefixed path,
	 * and getFont(File) keys it by the bare file name.
	 */
	static HashMap<String,Typeface>fonts = new HashMap<String,Typeface>();
	
	/**
	 * Uncached: a new Typeface is created from assets on every call.
	 */
	public static Typeface getFont(String name){
		return Typeface.createFromAsset(
				   context.getAssets(), name);
	}
	
	public static MindFile loadFont(String name) {
		return new MindFile(Environment.getExternalStorageDirectory()+"/fonts/"+name);
	}

	public static String assetsStarts = "assets://";
	public static String fileStarts = "file://";
	
	public static Typeface getFont(String path,float textSize) {
		Typeface result = fonts.get(path);
		if(result == null){
			if(path!=null){
				if (path.startsWith(assetsStarts)) {
					String assetPath = path.substring(assetsStarts.length());
					System.out.println(assetPath);
					result = getFont(assetPath);
					fonts.put(path,result);
				}
			}
		}
		return result;
	}
	
	public static Typeface getFont(File file) {
		// Only the file name is used, and it is resolved under the "icons/" asset folder, so the
		// directory part of the File is ignored. A null result is not cached, so a failed lookup
		// repeats on every call.
		Typeface typeface = fonts.get(file.getName());
			if (typeface == null) {
				try {
					typeface = getAssetFont(file.getName());
					if(typeface!=null){
						fonts.put(file.getName(), typeface);
					}
				} catch (Exception e) {
					Log.i("canvas error", file.getName());
				}
			}
		return typeface;
	}

	
	/**
	 * The width comes from the measured glyph bounds, but the height is fixed: top 0, bottom
	 * size*1.1, so size 20 gives bottom 22. Stroke width 0 and fill style keep the stroke out of
	 * the measurement.
	 */
	public static void textBound(char[]buffer,int offset,int length,
			String font,
			int size,
			RectF rect){
		AndroidCanvas.paint.setTypeface(
				getFont(font,size));
        Rect r = new Rect();
		AndroidCanvas.paint.setTextSize(size);
		AndroidCanvas.paint.setStrokeWidth(0);
		AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		AndroidCanvas.paint.getTextBounds(buffer, offset, length, r);
		rect.top = 0;
		rect.left = r.left;
		rect.bottom = size*1.1f;
		rect.right = r.right;
	}

	/**
	 * Returns the raw bounds, which getTextBounds reports relative to the baseline, so top is
	 * usually negative.
	 */
	public static Rect textBound(char[]buffer,int offset,int length,
			String font,
			int size){
		    AndroidCanvas.paint.setTypeface(
					getFont(font,size));
		    Rect r = new Rect();
			AndroidCanvas.paint.setTextSize(size);
			AndroidCanvas.paint.setStrokeWidth(0);
			AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		
			AndroidCanvas.paint.getTextBounds(buffer, offset, length, r);
		
			return r;
	}
	
	/**
	 * RectF.union(x, y) grows the rectangle to contain the point, starting from the empty rect at
	 * the origin. With lineHeight 2, size 20 and a 100x15 glyph box, the single-line result is 120
	 * wide and 30 high. Null or empty text returns the empty rect before any measuring.
	 */
	public static RectF textBound(String text,
			String font,
			int size){
		AndroidCanvas.paint.setTypeface(
				getFont(font,size));
		 AndroidCanvas.paint.setTextSize(size);
		    RectF rect = new RectF();
			if(text == null||text.length() == 0){
				return rect;
			}
			if(text.indexOf('\n') < 0){
				Rect r = new Rect();
				AndroidCanvas.paint.getTextBounds(text,0,text.length(), r);
				rect.union(r.width()+(CanvasConfig.lineHeight-1)*size, 
						r.height()*CanvasConfig.lineHeight);
			}
			else{
				// multi-line text: stack the height of each line
				for (String item : text.split("\n")) {
					Rect r = new Rect();
					AndroidCanvas.paint.getTextBounds(item,0,item.length(), r);
					// Each line counts at least size pixels tall, so a blank line between two
					// others still adds height. Trailing empty lines are dropped by split and add
					// nothing.
					int h = Math.max(size, r.height());
					// The running height grows by each line's height times lineHeight, and the
					// width ends up as the widest padded line.
					rect.union(r.width()+(CanvasConfig.lineHeight-1)*size, 
							rect.height()+h*CanvasConfig.lineHeight);
				}
			}
			return rect;
	}

	public static RectF textBound(String text,
			File font,
			int size){
		Typeface typeface = getFont(font);
		AndroidCanvas.paint.setStrokeWidth(0);
		AndroidCanvas.paint.setStyle(Paint.Style.FILL);
		AndroidCanvas.paint.setTypeface(
				typeface);
        AndroidCanvas.paint.setTextSize(size);
		Rect r = new Rect();
		AndroidCanvas.paint.getTextBounds(text,0,text.length(), r);
		// Unlike the String-font variant, the width gets no lineHeight padding.
		return new RectF(0,0,r.width(),r.height()*CanvasConfig.lineHeight);
	}
	
	public static RectF textBound(String text,
			MindFile font,
			int size){
		// The cast routes MindFile through the File overload, so the font is resolved by file name
		// only.
		return textBound(text, (File) font, size);
	}

	/**
	 * Integer.toHexString drops leading zeros, so 0x00FF0000 becomes "#ff0000", which has six
	 * digits instead of eight.
	 */
	public static String toColor(int color){
		return "#"+Integer.toHexString(color);
	}
	
	public static JSONObject parseJSON(String text){
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String md5(byte[] buffer){
		return  Utils.toMD5(buffer);
	}

	public static InputStream getAssetStream(Context context,String path) throws IOException{
		// The first character of path is dropped, so "/data/a.json" opens asset "data/a.json".
		// Callers must include that leading character.
		return context.getAssets().open(path.substring(1));
	}

	public static Bitmap createBitmap(InputStream inputStream){
		return BitmapFactory.decodeStream(inputStream);
	}
	
	
	public static String getAssetsText(Context context, String path) {
		InputStreamReader reader;
		try {
			// Reads the whole asset as UTF-8 in 1024-char chunks; any I/O failure returns null.
			reader = new InputStreamReader(getAssetStream(context, path), "UTF-8");
			StringBuffer result = new StringBuffer();
			try {
				char[] buffer = new char[1024];
				int len = -1;
				while((len = reader.read(buffer))!=-1){
					result.append(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return result.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void sleep(int millis){
		try {
			// An interruption is printed and swallowed, and the thread's interrupted status is
			// left cleared.
			Thread.currentThread().sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
