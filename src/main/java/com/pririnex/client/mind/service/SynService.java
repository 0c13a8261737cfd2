/*
 * Runs an HTTP server on port 9090 that exposes workspace files through a FilesNativeClient,
 * guarded by an access code. The server's dispatch sends "/store/local" requests through the code
 * check into doGet and then doFileAction, which picks a file operation from the "action"
 * parameter. Other paths go to registered servlets such as "/hello". start() binds to the set ip,
 * starts the server if needed and issues a fresh code. files, handler and context must be set
 * before requests arrive, because file actions and toasts use them. errorTime is shared by both
 * code checks as a growing delay after wrong codes.
 */
package com.pririnex.client.mind.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pririnex.client.mobile.servers.Request;
import com.pririnex.client.mobile.servers.Response;
import com.pririnex.client.mobile.servers.Server;
import com.pririnex.client.mobile.servers.Servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import pririnex.supermind.manager.libs.FilesNativeClient;

public class SynService extends Servlet{
	protected static final String TAG = "SynService";

	

	/**
	 * While true, save, copy, move, rename, delete, mkdir, zip and unzip are refused. list,
	 * readKeyString, get, exist and scan still run.
	 */
	boolean readonly = true;
	

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isReadonly() {
		return readonly;
	}

	

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	Handler handler;
	Context context;

	/**
	 * Left empty, so nativePath starts with "/": "maps/a.json" becomes "/maps/a.json".
	 */
	private String baseFolder = "";

	public void setFiles(FilesNativeClient files) {
		this.files = files;
	}

	FilesNativeClient files;


	protected void doGet(Map<String, String> data, Request request,
			Response respone) {
		String path = request.getPath();
		Log.i("path", path);

		// strip the fixed store prefix to get the workspace-relative path
		String nativePath = path.substring(
				"/store/local/极品思维导图/".length());
		doFileAction(nativePath, data, request, respone);

	}

	@Override
	public void doPost(Request request, Response respone) {
		Log.i("doPost", request.getRequestURL());
	}
	/**
	 * Delay in milliseconds applied before answering a wrong code. It is reset to 1000 by start or
	 * by a correct code.
	 */
	int errorTime = 1000;
	Server server= new Server(9090) {
		@Override
		public void stop() {
			// Once zero it stays zero when multiplied, so wrong codes get no delay until start or
			// a correct code resets it.
			errorTime=0;
			super.stop();
		}
		
		@Override
		public void dispatch(Request request, Response response) {
			// The access code and file parameters are read from this parsed map.
			Map<String, String> data = parseParamter(request);
			String path = request.getPath();
			request.getRequestURL();
			request.getQueryString();
			Log.i("path", path);
			String code = data.get("code");
			if (path.startsWith("/assets/")) {
				 try {
				 response.write("assets");
				 } catch (IOException e) {
				 e.printStackTrace();
				 }

			} else if (path.startsWith("/store/local")) {
				// No check runs while acceptCode is null. A missing code never equals it, so it is
				// rejected. Three wrong codes in a row sleep 1000, 2000 and 4000 ms, each on the
				// dispatching thread before the reply.
				if (acceptCode != null && !acceptCode.equals(code)) {
					// wrong access code: delay the answer and grow the delay
					try {
						Thread.sleep(errorTime);
						errorTime*=2;
						response.writeHeader("Access-Control-Allow-Origin", "*");
						response.writeHeader("Content-Type",
								"application/javascript;charset=UTF-8");
						response.writeHeader("code", "-3");
						response.write("{\"code\":\"-3\"}");
						message("设备<" + request.getClientIp()
								+ "> 请求被拒绝 原因 <密码错误>");
						response.getOutputStream().flush();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					errorTime=1000;
					doGet(data, request, response);
				}
			} else {
				try {
					// Paths not handled above reach servlets added with addServlet, such as
					// "/hello".
					super.dispatch(request, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	public SynService() {
		// The "/hello" servlet replies {"code":"1"} when no code is required or the code matches.
		// Otherwise it sleeps and replies "-1", multiplying the delay by five, so wrong codes wait
		// 1000, 5000, then 25000 ms.
		server.addServlet("/hello", new Servlet() {

			@Override
			public void doPost(Request request, Response response) {
			}

			@Override
			public void doGet(Request request, Response response) {
				try {
					Map<String, String> map = parseParamter(request);
					System.out.println("hello" + " " + request.getPath());
					response.writeHeader("Access-Control-Allow-Origin", "*");
					response.writeHeader("Content-Type",
							"application/javascript;charset=UTF-8");
					
					String code=map.get("code");
					String respondCode="1";
					
					if(acceptCode==null){
						respondCode="1";
						errorTime=1000;
					}else{
						if(code==null||!acceptCode.equals(code)){
							respondCode="-1";
							Thread.sleep(errorTime);
							errorTime*=5;
							Log.i(TAG, "密码错误");
						}else{
							respondCode="1";
							errorTime=1000;
						}
					}
					JSONObject respond=new JSONObject();
					respond.put("code", respondCode);
					
					response.write(respond.toString());
					response.getOutputStream().close();
					Log.i(request.getClientIp(), "试图访问本机");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each call issues a new eight-character code, so earlier codes stop matching. The server is
	 * started only if it is not already running.
	 */
	public String start() {
		server.setListenIP(ip);
		if(!server.isRunner())
			server.start();
		errorTime=1000;
		
		acceptCode=resetCode();
		System.out.println("start service");
		return acceptCode;
	}
	public String resetCode(){
		// The first eight characters of a UUID string are hex digits, so the code is eight
		// uppercase hex characters.
		return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	}
	
	String acceptCode;
	String ip;

	

	

	protected void doFileAction(String path, Map<String, String> data,
			Request request, Response response) {
		
		String action = data.get("action");
		
		
	
			try {
				response.writeHeader("Connection", "close");
				response.writeHeader("Access-Control-Allow-Origin", "*");
				response.writeHeader("Content-Type",
						"application/javascript;charset=UTF-8");

				String target = data.get("target");

				// Collapses doubled slashes in one pass: "a//b" gives "a/b", but "a///b" gives
				// "a//b".
				String relativePath = path.replace("//", "/");
				System.out.println("action "+action);
				if (target != null)
					target = target.trim();
				// Both the path and the target are checked. If either has a ".." segment, the
				// connection closes with no body.
				if (!isInsideWorkspace(relativePath) || !isInsideWorkspace(target)) {
					response.getOutputStream().close();
					return;
				}
				String nativePath = baseFolder + "/" + relativePath;

				// A missing action means list. Listing uses the relative path rather than
				// nativePath.
				if("list".equals(action)||action==null){
					
					listFiles(relativePath, response);
					message("设备<" + request.getClientIp() + ">\n 请求 <"
							+ path + "> 列表");
				}else{
					
				if ("readKeyString".equals(action)) {
					 readKeyString(nativePath, target, response);
				} else if ("get".equals(action)) {
					get(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 读取 <" + path
							+ "> 文件");
				} else if ("exist".equals(action)) {
					exist(nativePath, target, response);
				} else if ("scan".equals(action)) {
					scanFiles(nativePath, response);
					message("设备<" + request.getClientIp() + ">\n 扫描<" + path
							+ "> 文件夹");
				} else if (readonly) {
					// all remaining actions modify files and are refused in read-only mode
					message("设备<" + request.getClientIp() + "> 提交的已被拒绝 ");
					response.write("{code:-16}");
					response.getOutputStream().close();
					

				} else if ("save".equals(action)) {
					save(nativePath, request, response);
					message("设备<" + request.getClientIp() + ">\n 覆盖 <" + path
							+ "> 文件");
				} else if ("copy".equals(action)) {
					copyTo(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 复制 <" + path
							+ "> 文件");
				} else if ("move".equals(action)) {
					moveTo(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 移动 <" + path
							+ "> 文件");
				} else if ("rename".equals(action)) {
					rename(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 重命名 <" + path
							+ ">文件");
				} else if ("delete".equals(action)) {
					delete(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 删除 <" + path
							+ ">文件");
				} else if ("mkdir".equals(action)) {
					mkdir(nativePath, target, response);
					message("设备<" + request.getClientIp() + ">\n 新建<" + path
							+ "> 文件夹");
				} else if ("zip".equals(action)) {
					message("设备<" + request.getClientIp() + ">\n 备份<" + path
							+ "> 文件夹");

				} else if ("unzip".equals(action)) {
					message("设备<" + request.getClientIp() + ">\n 同步<" + path
							+ "> 文件夹");
				}
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		
	}

	/**
	 * Null counts as inside, so requests without a target pass. Both slash kinds split the path
	 * and segments are trimmed, so "a/ .. /b" is rejected.
	 */
	private static boolean isInsideWorkspace(String p) {
		if (p == null)
			return true;
		for (String part : p.replace('\\', '/').split("/")) {
			if ("..".equals(part.trim()))
				return false;
		}
		return true;
	}

	private void readKeyString(String path, String target, Response respone) throws IOException {
		
		path=files.getDefaultWorkspaceFolder(path);
		String content = files.readKeyString(path,target);
		respone.write(content);
	}



	/**
	 * Shows the text as a toast on the handler's thread. Needs both handler and context set.
	 */
	private void message(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void scanFiles(String path, Response response) {
	}

	private void exist(String path, String target, Response response)
			throws IOException {
		// The target is joined to the path before resolving, e.g. "/maps" and "x.json" give
		// "/maps/x.json".
		response.write(files.exist(files.getDefaultWorkspaceFolder(path+"/"+target)));
		
	}

	private void mkdir(String path, String target, Response response)
			throws IOException {
		path=files.getDefaultWorkspaceFolder(path+"/"+target);
		response.write(files.mkdirs(path));
	}

	/**
	 * Reads the request body line by line and appends "\n" to each line, so "a\r\nb" is stored as
	 * "a\nb\n".
	 */
	private void save(String path, Request request, Response response)
			throws UnsupportedEncodingException, IOException {
		Log.i("SynService", "do Save "+path);
		StringBuffer sb = new StringBuffer();
		request.getInputStream();

		System.out.println("save to file ++");
		BufferedReader br = request.getReader();

		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {

				sb.append(line).append("\n");
				Log.i("read", line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sb.deleteCharAt(sb.length() - 1);
		}

		String data = sb.toString();
		path = files.getDefaultWorkspaceFolder(path);
		String json = files.saveContent( path,
				data);
		response.write(json);

		System.out.println("save over");
	}

	private void get(String path, String target, Response response)
			throws IOException {
		path = files.getDefaultWorkspaceFolder(path);
		String json = files.readContent(path);
		response.write(json);
	}

	private void delete(String path, String target, Response response)
			throws IOException {
		path = files.getDefaultWorkspaceFolder(path);
		String json = files.delete(path);
		response.write(json);
	}

	private void rename(String path, String target, Response response)
			throws IOException {
		path = files.getDefaultWorkspaceFolder(path);
		// Only the source is resolved to the workspace. target is passed as given, unlike copyTo
		// and moveTo, which resolve both.
		String json = files.rename(path, target);
		response.write(json);
	}

	private void copyTo(String path, String target, Response response)
			throws IOException {
		path = files.getDefaultWorkspaceFolder(path);
		target = files.getDefaultWorkspaceFolder(target);
		String json = files.copyTo(path, target);
		response.write(json);
	}

	private void moveTo(String path, String target, Response response)
			throws IOException {
		path = files.getDefaultWorkspaceFolder(path);
		target = files.getDefaultWorkspaceFolder(target);
		String json = files.moveTo(path, target);
		response.write(json);
	}

	public void listFiles(String path, Response respone) {
		Log.i(TAG, path);
		path = files.getDefaultWorkspaceFolder(path);
		String list = files.listFiles(path, false);
		try {
			respone.write(list);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doGet(Request request, Response respone) {

	}

	/**
	 * Goes through the server's overridden stop, which also sets errorTime to zero.
	 */
	public void stop() {
		server.stop();
	}

	public boolean isRunning() {
		return server.isRunner();
	}

	public String getAcceptCode() {
		return acceptCode;
	}

	public void setAcceptCode(String acceptCode) {
		this.acceptCode = acceptCode;
	}

}
