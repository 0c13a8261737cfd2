/*
 * Runs an embedded HTTP server while the Android service is started, serving JSON listings and
 * file hooks for a fixed folder tree on external storage. onStart builds a Server on the port from
 * a resource integer, registers each servlet under a path key and only then calls start().
 * Requested paths are resolved under the storage root and checked with isWithin before any file is
 * touched, and the two protected hooks let a subclass supply the directory and file replies.
 */
package com.pririnex.client.mobile.servers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import pririnex.io.FileUtils;
import com.pririnex.client.db.lib.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is reached through its HTTP server
		// instead.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Server server = new Server(getResources().getInteger(
				R.integer.play_port));
		Log.i("ip", Server.getLocalIpAddress());
		server.addServlet("test", new HTMLServlet() {
			@Override
			public void doHTML(Map<String, String> parameter, HTMLBuilder b) {
				super.doHTML(parameter, b);
			}
		});

		/**
		 * 获取指定路径下的树形列表
		 */
		server.addServlet("dir/resource", new Servlet() {
			@Override
			public void doGet(Request req, Response resp) {
				// The hook must write its whole reply before returning, because the output stream
				// is closed right after it.
				onGetDIR(parseParamter(req), resp);
				try {
					resp.getOutputStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		server.addServlet("project/file", new Servlet() {
			@Override
			public void doGet(Request req, Response resp) {
				try {
					Map<String, String> parameter = parseParamter(req);
					String jsonpcallback = parameter.get("jsonpcallback");
					String thispath = parameter.get("path");
					File file = new File(FileUtils.getSDPATH() + "/思维导图/项目库/" + thispath);
					File base = new File(FileUtils.getSDPATH() + "/思维导图/项目库/");
					// Both paths are compared in canonical form, so a path parameter whose ..
					// segments or symlinks lead outside the base gets a not found message instead
					// of reaching onOpenFile.
					if (!isWithin(base, file)) {
						resp.write("not found " + file.getAbsolutePath());
						return;
					}
					onOpenFile(file.getAbsolutePath(), parameter, resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		server.addServlet("project/list", new Servlet() {
			@Override
			public void doGet(Request req, Response resp) {
				try {
					Map<String, String> parameter = parseParamter(req);
					String thispath = parameter.get("dir");
					// Without a dir parameter the listing defaults to the same fixed subfolder
					// that project/file serves from.
					if (thispath == null) {
						thispath = "项目库";
					}
					String jsonpcallback = parameter.get("jsonpcallback");
					File f = new File(FileUtils.getSDPATH() + "/思维导图/" + thispath);
					File base = new File(FileUtils.getSDPATH() + "/思维导图/");
					if (!isWithin(base, f)) {
						resp.write("not found " + f.getAbsolutePath());
						return;
					}
					JSONArray ja = new JSONArray();
					FilenameFilter ff = new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							// Entries starting with a dot or an underscore are left out at both
							// levels of the listing.
							return !filename.startsWith(".")
									&& !filename.startsWith("_");
						}
					};
					File[] fs = f.listFiles(ff);
					for (File file : fs) {
						JSONObject jo = new JSONObject();
						jo.put("name", file.getName());
						jo.put("path", file.getAbsolutePath());
						jo.put("size", file.length());
						jo.put("time", file.lastModified());
						jo.put("filetype", file.isFile() ? 1 : 0);
						if (file.isDirectory()) {
							JSONArray list = new JSONArray();
							File[] flist = file.listFiles(ff);
							// Children are listed only one level deep, and the list key is added
							// only for a non-empty directory, so an empty folder carries no list
							// at all.
							if (flist.length > 0) {
								for (File lf : flist) {
									JSONObject item = new JSONObject();
									item.put("name", lf.getName());
									item.put("filetype", lf.isFile() ? 1 : 0);
									list.put(item);
								}
								jo.put("list", list);
							}
						}
						ja.put(jo);
					}
					JSONObject data = new JSONObject();
					data.put("data", ja);
					// only plain JavaScript identifiers are accepted as JSONP callback
					if (jsonpcallback != null && !jsonpcallback.matches("[\\w.$]+")) {
						// For example cb or app.onList passes, while alert(1) fails the pattern
						// and the callback is cleared before the data is wrapped.
						jsonpcallback = null;
					}
					resp.writeHeader("Content-Type", "application/javascript;charset=UTF-8");
					resp.write((jsonpcallback + "(" + data.toString() + ")").getBytes("UTF-8"));
					resp.getOutputStream().close();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		server.start();
	}

	/**
	 * 打开文件
	 * 
	 * @param absolutePath
	 * @param parameter
	 * @param resp
	 */
	protected void onOpenFile(String absolutePath,
			Map<String, String> parameter, Response resp) {
	}

	/**
	 * 获取指定目录下的列表信息;<br>
	 * 
	 * @param parameter
	 *            参数文件
	 * @param resp
	 *            返回对象
	 */
	protected void onGetDIR(Map<String, String> parameter, Response resp) {

	}

	/**
	 * Resolves both paths canonically, then accepts base itself through equals or anything under
	 * it; appending the separator first stops a sibling such as /sd/base2 from matching base
	 * /sd/base.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(basePath)
				|| path.startsWith(basePath.endsWith(File.separator) ? basePath
						: basePath + File.separator);
	}
}
