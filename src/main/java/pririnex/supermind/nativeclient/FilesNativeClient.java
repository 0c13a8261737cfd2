/*
 * Exposes file-system and download operations to JavaScript through @JavascriptInterface methods
 * that take path strings and answer with strings, many with a fixed code of 1. Paths go straight
 * to java.io.File, and the default workspace sits under external storage. Each constructor call
 * stores its instance in a static field returned by get(). The Handler made there lets zipFolder
 * show a folder picker on the constructing thread. HTTP goes through get(), which picks a client
 * by URL scheme and passes on only 200 or 500 responses; download streams that body into a file.
 */
package pririnex.supermind.nativeclient;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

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

import pririnex.io.Callback;
import pririnex.io.FileUtils;
import pririnex.supermind.imports.FileSelectablePanel;
import pririnex.utils.MD5Util;
import pririnex.utils.MindFileUtils;

public class FilesNativeClient {
	/**
	 * Replaced by each constructor call and returned by get(); null until an instance is built.
	 */
	static FilesNativeClient files;
	public static final String defaultPath = Environment.getExternalStorageDirectory()+"/番茄软件/极品思维导图";
	Context context;
	/**
	 * Bound to the Looper of the thread that ran the constructor; zipFolder posts its UI work
	 * here.
	 */
	Handler hanlder;
	public FilesNativeClient(Context context) {
		this.context = context;
		files = this;
		hanlder = new Handler();
	}
	
	@JavascriptInterface
	public String getDefaultWorkspaceFolder(String path){
		// path is appended as given, so it needs a leading slash; null yields the workspace root
		// itself.
		return defaultPath+(path==null?"":path);
	}
	
	@JavascriptInterface
	public String readKeyString(String file,String key){
		System.out.println("readKeyString "+file+" key:"+key);
		// Only names ending in .mind.html, in any letter case, are read; other names and read
		// errors give null.
		if(file.toUpperCase().endsWith(".MIND.HTML"))
		try {
			return MindFileUtils.readKeyString(new FileInputStream(file),key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@JavascriptInterface
	public String listFiles(String path,boolean folder){
		System.out.println("listFiles "+path);
		File dir = new File(path);
		JSONObject json = new JSONObject();
	     JSONArray jsonArray = new JSONArray();   
		// This is null when path is not a readable directory; the reply then still has code 1 and
		// an empty data array.
		File[] files = dir.listFiles();
		try {
			json.put("code", "1");
			json.put("data", jsonArray);
			if(files!=null){
			// files first, then folders
			for(int i=0;i<files.length;i++){
				if(files[i].isFile()){
					JSONObject item = new JSONObject();
					item.put("size", files[i].length());
					item.put("timestamp", files[i].lastModified());
					// Stored as the string "true" or "false", not a JSON boolean.
					item.put("isFile", files[i].isFile()?"true":"false");
					item.put("name", files[i].getName());
					jsonArray.put(item);
				}
			}
			for(int i=0;i<files.length;i++){
				if(!files[i].isFile()){
					JSONObject item = new JSONObject();
					item.put("size", files[i].length());
					item.put("timestamp", files[i].lastModified());
					item.put("isFile", files[i].isFile()?"true":"false");
					item.put("name", files[i].getName());
					jsonArray.put(item);
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@JavascriptInterface
	public String mkdirs(String file){
		new File(file).mkdirs();
		// Code 1 is returned whether or not any folder was created.
		return "{code:1}";
	}

	@JavascriptInterface
	public static boolean isEnable(){
		try {
			// Tests writability by writing the current time to write.lock in the workspace. Any
			// exception, such as a missing workspace folder making FileOutputStream fail, gives
			// false.
			File lock = new File(defaultPath+"/write.lock");
			FileOutputStream out = new FileOutputStream(lock);
			out.write(String.valueOf(System.currentTimeMillis()).getBytes());
			out.close();
			return lock.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@JavascriptInterface
	public String readContent(String file){
		return FileUtils.loadText(new File(file).getAbsolutePath(), false);
	}
	
	@JavascriptInterface
	public String saveContent(String file,String content){
		// Only the length of content is logged; content must not be null.
		Log.i("save ", file+" \n"+content.length());
		File save = new File(file);
		// Missing parent folders are created first so the write does not fail on a new path.
		if(!save.getParentFile().exists())save.getParentFile().mkdirs();
		FileUtils.writeData(save, content);
		return "{code:1}";
	}
	
	@JavascriptInterface
	public String delete(String file){
		// File.delete removes only files and empty folders, and its result is ignored; rmdirs
		// handles whole trees.
		new File(file).delete();
		return "{code:1}";
	}

	@JavascriptInterface
	public String zipFolder(final String path) {
		// The picker is shown through the Handler, and code 1 is returned at once, before any zip
		// exists.
		hanlder.post(new Runnable() {
			
			@Override
			public void run() {
				FileSelectablePanel select = new FileSelectablePanel("备份到ZIP文件", "/", null);
				select.setDisplayFiles(false);
				select.setCallback(new Callback<File>() {
					
					@Override
					public void result(File file) {
						File fileIn = new File(path);
						File fileOut = null;
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
							// Example: path /sdcard/notes becomes _sdcard_notes_ plus the date as
							// yyyy_MM_dd plus .zip, inside the chosen folder.
							fileOut = new File(file.getAbsolutePath()+"/"+path.replace("/", "_")+"_"+dateFormat.format(new Date())+".zip");
							FileUtils.ZipFiles(fileOut, path, fileIn);
							// The toast appears only on success; an IOException is only printed.
							Toast.makeText(context, "成功备份至:"+fileOut.getAbsolutePath(), Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				// context must be an Activity here, or the cast throws.
				select.show(((Activity)context).getFragmentManager(), "");
			}
		});
		return "{code:1}";
	}
	
	@JavascriptInterface
	public String exist(String file){
		File f = new File(file);
		JSONObject data = new JSONObject();
		try {
			// code is 1 or -1. The other fields are filled even for a missing file, where File
			// reports 0 for length and lastModified.
			data.put("code", f.exists()?1:-1);
			data.put("size", f.length());
			data.put("timestamp", f.lastModified());
			data.put("currentTime", System.currentTimeMillis());
			data.put("freeSpace", f.getFreeSpace());
			data.put("totalSpace", f.getTotalSpace());
			try {
				if(f.isFile()){
					// md5 is added only for regular files; if hashing throws, the key is left out.
					data.put("md5",MD5Util.md5(f));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}
	
	@JavascriptInterface
	public String rename(String file,String name){
		File f = new File(file);
		// name is joined to the old parent folder; the renameTo result is ignored and code 1 is
		// always returned.
		File newFile = new File(f.getParent()+"/"+name);
		f.renameTo(newFile);
		return "{code:'1'}";
	}
	
	@JavascriptInterface
	public String copyTo(String to,String dest){
		// to is the source path and dest the target file, whatever the names suggest.
		Log.i(getClass().getSimpleName(), "copy to "+to+" -> "+dest);
		File file = new File(dest);
		if(!file.getParentFile().exists())file.getParentFile().mkdirs();
		try {
			// If the source cannot be opened or the target cannot be created, the reply is code
			// -1.
			FileUtils.copyFile(new FileInputStream(to), new FileOutputStream(dest));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "{code:'-1'}";
		}
		return "{code:'1'}";
	}

	@JavascriptInterface
	public String moveTo(String to,String dest){
		System.out.println(" moveTo "+to+" to "+dest);
		File file = new File(to);
		// Moves the file into folder dest under its own name, e.g. /a/x.txt with dest /b becomes
		// /b/x.txt; the rename result is ignored.
		file.renameTo(new File(dest+"/"+file.getName()));
		return "{code:'1'}";
	}

	@JavascriptInterface
	public String rmdirs(String path){
		// Even when deleteDir stops early on a failure, code 1 is returned.
		deleteDir(new File(path));
		return "{code:'1'}";
	}
	

	public HttpResponse get(HttpUriRequest httpRequst) throws ClientProtocolException, IOException{
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 30000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000 * 10);
		HttpConnectionParams.setSoTimeout(httpParameters, 3000 * 10);
		DefaultHttpClient client = null;
		
		try {
			// The URL scheme picks HttpsClient for https and DefaultHttpClient otherwise.
			if(httpRequst.getURI().getScheme().startsWith("https")){
				client = new HttpsClient();
			}else{
				client = new DefaultHttpClient();
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setParams(httpParameters);
		httpRequst.setHeader("Accept-Charset", "UTF-8;q=0.5");
		HttpResponse httpResponse = client.execute(httpRequst);
		int status = httpResponse.getStatusLine().getStatusCode();
		// Bodies with status 200 or 500 are passed on; any other status is logged and mapped to
		// null.
		if(status==200||status==500)return httpResponse;
		Log.i(getClass().getSimpleName(), status+" "+httpRequst.getURI().toString());
		return null;
	}

	
	@JavascriptInterface
	public String visitAllFolder(String path){
		StringBuffer path_list = new StringBuffer();
		listFolder(new File(path), path_list);
		return path_list.toString();
	}
	
	@JavascriptInterface
	public String viewFile(String path){
		return FileUtils.loadText(path,false);
	}

	void listFolder(File folder,StringBuffer path_list){
		File[] childs = folder.listFiles();
		if(childs==null)return;
		for(File child:childs)
		{
			// Recursion runs before the folder's own line is appended, so a folder d holding f
			// yields .../d/f and then .../d/.
			if(child.isDirectory())
				listFolder(child,path_list);
			path_list.append("file://"+folder.getAbsolutePath()+"/"+child.getName()+(child.isFile()?"":"/"));
			path_list.append("\n");
		}
	}

	@JavascriptInterface
	public String download(String url,String path){
		Log.i(getClass().getSimpleName(), url+" -> "+path);
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = get(get);
			// A null response, meaning a status other than 200 or 500, still returns code 1 and
			// writes no file.
			if(response==null)return "{code:'1'}";
			InputStream in = response.getEntity().getContent();
			File file = new File(path);
			if(!file.getParentFile().exists())file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1.
			byte[] data = new byte[1024];
			int length = -1;
			while((length = in.read(data))!=-1){
				out.write(data,0,length);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "{code:'1'}";
	}

	
	private static void doDeleteEmptyDir(String dir) {
        // Deletes a single path and only prints whether File.delete succeeded.
        boolean success = (new File(dir)).delete();
        if (success) {
            System.out.println("Successfully deleted empty directory: " + dir);
        } else {
            System.out.println("Failed to delete empty directory: " + dir);
        }
    }
	
	private static boolean deleteDir(File dir) {
        // Children are removed before their folder, since File.delete refuses non-empty folders.
        // The first failure returns false and leaves the remaining entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下 
            for (int i=0; i<children.length; i++) {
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
	 * Returns the instance from the latest constructor call, or null if none was built.
	 */
	public static FilesNativeClient get() {
		return files;
	}
}
