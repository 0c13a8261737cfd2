// Stand-in for trinea's ImageCache (not served): loads images from a URL or file path on a background thread into a memory cache.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

	public static ImageCache IMAGE_CACHE;

	final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	final Handler handler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		if (IMAGE_CACHE == null)
			IMAGE_CACHE = new ImageCache();
	}

	/**
	 * Shows the image of imageUrl (http(s) URL, file:// URL or file path) in view; true when it was
	 * already in the cache, else it is loaded in the background and shown when it arrives.
	 */
	public boolean get(final String imageUrl, final View view) {
		Bitmap bitmap = cache.get(imageUrl);
		if (bitmap != null) {
			show(bitmap, view);
			return true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(imageUrl);
				if (loaded == null)
					return;
				cache.put(imageUrl, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(loaded, view);
					}
				});
			}
		}).start();
		return false;
	}

	static Bitmap load(String imageUrl) {
		try {
			InputStream in = imageUrl.contains("://") ? new URL(imageUrl).openStream() : new FileInputStream(imageUrl);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void show(Bitmap bitmap, View view) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}

	/** Reads back the images that saveDataToDb stored under tag. */
	public void loadDataFromDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		Properties index = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(dir, "index"));
			index.load(in);
			in.close();
		} catch (IOException e) {
			return;
		}
		for (String name : index.stringPropertyNames()) {
			Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, name).getAbsolutePath());
			if (bitmap != null)
				cache.put(index.getProperty(name), bitmap);
		}
	}

	/** Stores the cached images under tag, each as a PNG named by the MD5 of its URL. */
	public void saveDataToDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		dir.mkdirs();
		Properties index = new Properties();
		try {
			for (Map.Entry<String, Bitmap> e : cache.entrySet()) {
				String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(e.getKey().getBytes("UTF-8"))).toString(16);
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				e.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				index.setProperty(name, e.getKey());
			}
			FileOutputStream out = new FileOutputStream(new File(dir, "index"));
			index.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
