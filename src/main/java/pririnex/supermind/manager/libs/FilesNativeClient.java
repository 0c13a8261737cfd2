/*
 * Exposes file-system and download operations to JavaScript in a WebView through
 * @JavascriptInterface methods, each taking path strings and returning either raw text or a short
 * JSON-like status string. The constructor records the Context, creates a Handler bound to the
 * constructing thread's Looper, and stores the instance in a static field that get() returns.
 * zipFolder uses that Handler to show a folder picker and then zips in the picker's callback.
 * download fetches through get(HttpUriRequest), which picks an HTTPS or plain client by URI
 * scheme. The static deleteDir is also called from UpdaterService.
 */
package pririnex.supermind.manager.libs;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import pririnex.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pririnex.client.io.MD5Util;
import pririnex.models.Callback;
import pririnex.models.HttpsClient;
import pririnex.utils.MindFileUtils;

public class FilesNativeClient {
	Context context;
	
	@JavascriptInterface
	public String getDefaultWorkspaceFolder(String path){
		// The suffix is appended directly, so callers pass a leading "/" to reach a subfolder; a
		// null path yields the workspace folder itself.
		return Environment.getExternalStorageDirectory() + "/示例工作室/极品思维导图" + (path == null ? "" : path);
	}

	@JavascriptInterface
	public String readKeyString(String path ,String key) {
		System.out.println("readKeyString " + path + " key:"+key);
		// Only names ending in ".mind.html", in any letter case, are read; any other path, or an
		// IOException, returns null.
		if (path.toUpperCase().endsWith(".MIND.HTML")) {
			try {
				return MindFileUtils.readKeyString(new FileInputStream(path),key);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@JavascriptInterface
	public String listFiles(String path, boolean review) {
		System.out.println("listFiles " + path);
		File file = new File(path);
		JSONObject json = new JSONObject();
		JSONArray items = new JSONArray();
		// listFiles gives null when the path is missing or is not a directory; the reply then
		// still has code "1" and an empty data array.
		File[] files = file.listFiles();
		try {
			json.put("code", "1");
			json.put("data", items);
			if (files != null) {
				// Two passes put every regular file before every directory, each group in listing
				// order; for example, [a/, b.txt, c/] becomes b.txt, a, c.
				for (int i = 0; i < files.length; i++) {
					File item = files[i];
					JSONObject oitem = new JSONObject();
					if (item.isFile()) {
						oitem.put("size", item.length());
						oitem.put("timestamp", item.lastModified());
						// The flag is the string "true" or "false", not a JSON boolean.
						oitem.put("isFile", item.isFile() ? "true" : "false");
						oitem.put("name", item.getName());
						items.put(oitem);
					}
				}
				for (int i = 0; i < files.length; i++) {
					File item = files[i];
					if (!item.isFile()) {
						JSONObject oitem = new JSONObject();
						oitem.put("size", item.length());
						oitem.put("timestamp", item.lastModified());
						oitem.put("isFile", item.isFile() ? "true" : "false");
						oitem.put("name", item.getName());
						items.put(oitem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@JavascriptInterface
	public String mkdirs(String path) {
		File file = new File(path);
		file.mkdirs();
		// Reports success whatever mkdirs returned.
		return "{code:1}";
	}

	@JavascriptInterface
	public String readContent(String path) {
		File file = new File(path);
		return FileUtils.loadText(file.getAbsolutePath(), false);
	}

	@JavascriptInterface
	public String saveContent(String path, String text) {
		Log.i("save ", path + " \n" + text.length());
		File file = new File(path);
		// Missing parent folders are created first so that writeData has a directory to write
		// into.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileUtils.writeData(file, text);
		return "{code:1}";
	}

	@JavascriptInterface
	public String delete(String path) {
		File file = new File(path);
		file.delete();
		return "{code:1}";
	}

	@JavascriptInterface
	public String zipFolder(final String path) {
		// The picker is posted through the Handler made in the constructor, so it runs on that
		// thread and not on the JavaScript bridge thread. The method returns "{code:1}" at once,
		// before the user picks a folder or any zip is written.
		hanlder.post(new Runnable(){

			@Override
			public void run() {
				FileSelectablePanel panel = new FileSelectablePanel("备份到ZIP文件", "/", null);
				panel.setDisplayFiles(false);
				panel.setCallback(new Callback<File>(){
					
					@Override
					public void result(File target) {
						File file = new File(path);
						try {
							SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
				 			// Slashes in the source path become underscores, followed by "_", the
				 			// current date as yyyy_MM_dd and ".zip"; for example, "/a/b" gives
				 			// "_a_b_" plus the date inside the chosen folder.
				 			File targetF = new File(target.getAbsolutePath() + "/" +  path.replace("/", "_")+"_"+df.format(new Date())+".zip");
							FileUtils.ZipFiles(targetF, path, file);
							Toast.makeText(context, "成功备份至:" + targetF.getAbsolutePath(), Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}});
				// The context must be an Activity, because the panel is shown through its
				// FragmentManager.
				Activity ac = (Activity)context;
				panel.show(ac.getFragmentManager(), "");
			}});
		return "{code:1}";
	}

	@JavascriptInterface
	public String exist(String path) {
		File file = new File(path);
		JSONObject data = new JSONObject();
		try {
			// Code is 1 or -1 by existence, but the other fields are always filled; for a missing
			// file, length and lastModified are 0.
			data.put("code", file.exists() ? 1 : -1);
			data.put("size", file.length());
			data.put("timestamp", file.lastModified());
			data.put("currentTime", System.currentTimeMillis());
			data.put("freeSpace", file.getFreeSpace());
			data.put("totalSpace", file.getTotalSpace());
			
			try{
				// An md5 is added only for regular files, and a hashing failure just leaves the
				// key out.
				if(file.isFile()){
					data.put("md5", MD5Util.md5(file));
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	@JavascriptInterface
	public String rename(String path, String newname) {
		File file = new File(path);
		// The new name is resolved in the same parent folder, so this renames in place; the
		// renameTo result is ignored.
		file.renameTo(new File(file.getParent() + "/" + newname));
		return "{code:'1'}";
	}

	@JavascriptInterface
	public String copyTo(String path, String newname) {
		Log.i(getClass().getSimpleName(), "copy to " + path + " -> " + newname);
		File file = new File(newname);
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		try {
			// Only a missing source or an unopenable destination yields -1.
			FileUtils.copyFile(new FileInputStream(path), new FileOutputStream(newname));
			return "{code:'1'}";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "{code:'-1'}";
		}
	}

	@JavascriptInterface
	public String moveTo(String path, String newFile) {
		System.out.println(" moveTo " + path + " to " + newFile);
		File source = new File(path);
		// newFile names the destination folder, and the source keeps its own name inside it.
		File file = new File(newFile + "/" + source.getName());
		source.renameTo(file);
		return "{code:'1'}";
	}

	@JavascriptInterface
	public String rmdirs(String path) {
		deleteDir(new File(path));
		return "{code:'1'}";
	}

	Handler hanlder;

	public FilesNativeClient(Context context) {
		this.context = context;
		this.files = this;
		this.hanlder = new Handler();
	}

	/**
	 * Uses 30-second connect and read timeouts. Only status 200 and 500 responses are returned;
	 * any other code is logged and null is returned, which download treats as failure.
	 */
	public HttpResponse get(HttpUriRequest request) throws ClientProtocolException, IOException {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		DefaultHttpClient httpClient = null;
		try {
			if (request.getURI().getScheme().startsWith("https")) {
				httpClient = new HttpsClient();
			} else {
				httpClient = new DefaultHttpClient();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.setParams(httpParameters);
		request.setHeader("Accept-Charset", "UTF-8;q=0.5");
		HttpResponse httpResponse = httpClient.execute(request);
		int res = httpResponse.getStatusLine().getStatusCode();
		if (res != 200 && res != 500) {
			Log.i(getClass().getSimpleName(), res + " " + request.getURI().toString());
			httpResponse = null;
		}
		return httpResponse;
	}

	@JavascriptInterface
	public String visitAllFolder(String path) {
		StringBuffer sb = new StringBuffer();
		listFolder(new File(path), sb);
		return sb.toString();
	}

	@JavascriptInterface
	public String viewFile(String path) {
		return FileUtils.loadText(path, false);
	}

	static FilesNativeClient files;

	void listFolder(File file, StringBuffer list) {
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				listFolder(item, list);
			}
			list.append("file://" + file.getAbsolutePath() + "/" + item.getName() + (item.isFile() ? "" : "/")).append("\n");
		}
	}

	@JavascriptInterface
	public String download(String url, String target) {
		Log.i(getClass().getSimpleName(), url + " -> " + target);
		try {
			HttpResponse httpRes = get(new HttpGet(url));
			if (httpRes == null) {
				return "{code:'-1'}";
			}
			// The body is copied in 1024-byte chunks until read returns -1.
			InputStream input = httpRes.getEntity().getContent();
			File outputFile = new File(target);
			if (!outputFile.getParentFile().exists()) {
				outputFile.getParentFile().mkdirs();
			}
			FileOutputStream output = new FileOutputStream(outputFile);
			byte[] bytes = new byte[1024];
			int i ;
			while((i=input.read(bytes))!=-1){
				output.write(bytes, 0, i);
			}
			output.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "{code:'-1'}";
		}

		return "{code:'1'}";
	}
	
	
	/**
	 * delete only succeeds on an empty directory or a file; the outcome is only logged.
	 */
	private static void doDeleteEmptyDir(String dir) {
		boolean success = (new File(dir)).delete();
		if (success) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}
	
	/**
	 * Deletes post-order and stops at the first child that cannot be removed, returning false and
	 * leaving the remaining entries; a plain file is deleted directly.
	 */
	static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}
	
	/**
	 * Returns the most recently constructed instance, or null if none has been built.
	 */
	public static FilesNativeClient get() {
		return files;
	}
}
