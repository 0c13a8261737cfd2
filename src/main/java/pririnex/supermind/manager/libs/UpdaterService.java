/*
 * On construction, sets NativeClient.applicationPath to a folder named by the version code under
 * the app's files directory. checkVersionFolder fills that folder the first time by unpacking the
 * bundled asset runtime.so, and skips the work when the folder already exists.
 */
package pririnex.supermind.manager.libs;

import android.content.Context;
import android.util.Log;

import pririnex.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UpdaterService {

	Context context;

	public UpdaterService(Context context) {
		this.context = context;
		NativeClient.applicationPath = context.getFilesDir().getAbsolutePath() + "/" + FileConfig.getVersionCode(context);
	}

	public void checkVersionFolder() {
		Log.i(getClass().getSimpleName(), "checkVersionFolder");
		File file = new File(context.getFilesDir().getAbsolutePath() + "/" + FileConfig.getVersionCode(context) + "/");
		// Existence alone decides; a folder that already exists is not checked for content.
		if (!file.exists()) {
			Log.i(getClass().getSimpleName(), "not exit file " + file.getAbsolutePath());
			file.mkdirs();
			Log.i(getClass().getSimpleName(), file.getAbsolutePath());
			try {
				File target = new File(context.getFilesDir().getAbsolutePath() + "/" + "runtime.so");
				// The asset is copied to a temporary file because unZipFiles takes a File; the
				// copy is deleted after unzipping.
				FileUtils.copyFile(context.getAssets().open("runtime.so"), new FileOutputStream(target));
				Log.i(getClass().getSimpleName(), "copy zip to file");
				FileUtils.unZipFiles(target, file.getAbsolutePath() + "/");
				Log.i(getClass().getSimpleName(), "unZipFiles to file " + target.getAbsolutePath());
				target.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On failure the version folder is removed, so the next call tries the unpacking
				// again.
				FilesNativeClient.deleteDir(file);
			} catch (Exception e) {
				e.printStackTrace();
				FilesNativeClient.deleteDir(file);
			}
		} else {
			Log.i(getClass().getSimpleName(), "local exist");
		}
	}

}
