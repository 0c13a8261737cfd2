/*
 * Static helpers that build file paths: the workspace and project folders on external storage, and
 * the unpacked web content inside the app's private files folder. getVersionFile and
 * getVersionFolder both look in the folder named after the installed versionCode. Each reads
 * versions/runtime.json there, stores its versionNumber in versionLabel and builds the result from
 * its path entry. Both read the static context, so it must be assigned before either is called.
 */
package pririnex.supermind.manager.libs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import pririnex.io.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileConfig {
	
	// 本地数据存放的位置
	public static String appFile = FileConfig.getWorkspaceFolder().getAbsolutePath();
	/**
	 * Filled only as a side effect of getVersionFile or getVersionFolder; stays null until one of
	 * them has run.
	 */
	public static String versionLabel;
	
	public static File getWorkspaceFolder() {
		return new File(Environment.getExternalStorageDirectory() + "/ExampleStudio/极品思维导图");
	}
	
	public static int getVersionCode(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo packageInfo;
		// Stays 0 when the package lookup fails, so callers would then read the folder named "0".
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static File getVersionFile() throws JSONException {
		// Reads the static context field, which must already be set or this call throws.
		int versionCode = getVersionCode(context);
			
		File versionFolder = new File(context.getFilesDir().getAbsolutePath() + "/" + versionCode+"/");
		for (String path : versionFolder.list()) {
			Log.i("base", path);
		}
		String runTimeString = FileUtils.loadText(versionFolder.getAbsolutePath() + "/versions/runtime.json", false);

		String[] list= new File(versionFolder.getAbsolutePath() + "/versions/main").list();
		for (String path : list) {
			Log.i("main", path);
		}
		
		// runtime.json must hold the string keys versionNumber and path, otherwise getString
		// throws JSONException.
		JSONObject runTime = new JSONObject(runTimeString);
		
		versionLabel = runTime.getString("versionNumber");
		
		// With versionCode 12 and path "versions/main" this gives
		// <filesDir>/12/versions/main/android-index.html; the file is returned even when it does
		// not exist.
		File file = new File(versionFolder.getAbsolutePath() + "/" + runTime.getString("path") + "/android-index.html");
		Log.i("FileConfig", "File Exist " + file.exists() + " " + file.getAbsolutePath());		
		return file;
	}
	public static File getVersionFolder() throws JSONException {
		int versionCode = getVersionCode(context);
			
		File versionFolder = new File(context.getFilesDir().getAbsolutePath() + "/" + versionCode+"/");
		String runTimeString = FileUtils.loadText(versionFolder.getAbsolutePath() + "/versions/runtime.json", false);
		JSONObject runTime = new JSONObject(runTimeString);
		versionLabel = runTime.getString("versionNumber");
		File file = new File(versionFolder.getAbsolutePath() + "/" + runTime.getString("path"));
		
		Log.i("FileConfig", "File Exist " + file.exists() + " " + file.getAbsolutePath());		
		return file;
	}

	/**
	 * Shared by getVersionFile and getVersionFolder and assigned from outside this class.
	 */
	public static Context context;

	public static File getProjectFolder() {
		return new File(Environment.getExternalStorageDirectory() + "/ExampleStudio/极品思维导图/项目库");
	}
}
