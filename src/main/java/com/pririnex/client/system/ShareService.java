/*
 * Captures screenshots of a whole activity window or of a single view from its drawing cache and
 * writes them as image files under appfiles/<appname> on external storage. Each saved file can
 * then be handed to other apps through a send chooser. Both capture methods create the folder if
 * needed, bump the shared index counter, name the file from Utils.time() plus that counter, and
 * pass the bitmap to savePic.
 */
package com.pririnex.client.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import pririnex.io.FileUtils;
import com.pririnex.client.core.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareService {

	/**
	 * Shared by both capture methods and incremented on each capture, so two files created while
	 * Utils.time() returns the same value still get different names.
	 */
	public static int index = 0;

	public static File 应用截图(Activity act, String appname) throws IOException {
		return 应用截图(act, appname, false);
	}

	public static File 应用截图(Activity act, String appname, boolean fullScreen) throws IOException {
		Bitmap mScreenBitmap = takeScreenShot(act, fullScreen);
		File folder = new File(FileUtils.getSDPATH() + "/appfiles/" + appname);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		index++;
		File savePicPath = new File(FileUtils.getSDPATH() + "/appfiles/" + appname + "/截图_"
				+ Utils.time() + "_" + index + ".jpg");
		Log.i("截图", savePicPath.getAbsolutePath());
		if (!savePicPath.exists()) {
			savePicPath.createNewFile();
		}
		savePic(mScreenBitmap, savePicPath, Bitmap.CompressFormat.JPEG);
		return savePicPath;
	}

	public static File 组件截图(View view, String appname, Bitmap.CompressFormat format) throws IOException {

		// 启用DrawingCache并创建位图
		view.setDrawingCacheEnabled(true);

		view.invalidate();

		Bitmap bitmap = view.getDrawingCache(true);

		File folder = new File(FileUtils.getSDPATH() + "/appfiles/" + appname);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		index++;
		// Only JPEG gets the .jpg extension; any other format is named .png.
		File savePicPath = new File(FileUtils.getSDPATH() + "/appfiles/" + appname + "/截图_"
				+ Utils.time() + "_" + index + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png"));
		if (!savePicPath.exists()) {
			savePicPath.createNewFile();
		}
		Log.i("截图", savePicPath.getAbsolutePath());
		// The bitmap is saved before the cache is disabled below, since disabling it releases the
		// cache that this bitmap comes from.
		savePic(bitmap, savePicPath, format);

		// 禁用DrawingCache
		view.setDrawingCacheEnabled(false);
		return savePicPath;
	}

	/**
	 * 实现屏幕截图
	 */
	private static Bitmap takeScreenShot(Activity activity, boolean fullScreen) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = fullScreen ? 0 : frame.top;

		System.out.println(statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The crop starts at the top-left corner and spans the default display's width and height,
		// and it is taken before destroyDrawingCache frees the source cache.
		Bitmap screenshot = Bitmap.createBitmap(drawingCache, 0, 0, width, height);
		view.destroyDrawingCache();
		return screenshot;
	}

	/**
	 * 保存图片
	 * 
	 * @param b
	 * @param file
	 * @param format
	 * @return
	 */
	private static File savePic(Bitmap b, File file, Bitmap.CompressFormat format) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (null != fos) {
				// Quality 90 applies to lossy formats such as JPEG; PNG ignores the quality value.
				b.compress(format, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Write errors are only printed; the file is returned either way.
		return file;
	}

	/**
	 * 分享
	 * 
	 * @param content
	 * @param savePicPath
	 */
	public static void share(Context context, String content, File savePicPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The image goes as a file Uri in EXTRA_STREAM alongside the text, and the chooser lets
		// the user pick the receiving app.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savePicPath));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(Intent.createChooser(intent, "应用分享到"));
	}
}
