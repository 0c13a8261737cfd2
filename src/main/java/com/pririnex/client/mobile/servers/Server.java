/*
 * Runs a small HTTP server on a background daemon thread, listening on one address or on all of
 * them. Each accepted socket gets its own thread. That thread builds a Request and Response, and
 * doRequest parses the request line and headers, writes a 200 status line, then dispatches.
 * dispatch hands the request to a registered servlet whose pattern matches the path, or else
 * serves a file under webContent. The accept loop and stop share runner and serverSocket. Call
 * setWebContent and addServlet before start.
 */
package com.pririnex.client.mobile.servers;

import android.util.Log;

import pririnex.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
	int port;

	ServerSocket serverSocket;
	/**
	 * True while the accept loop may run; the service thread sets it and stop clears it.
	 */
	boolean runner = false;
	/**
	 * Null means listen on all local addresses.
	 */
	String listenIP = null;

	/**
	 * Keys are regular expressions searched for in the path with find, so an unanchored key also
	 * matches longer paths.
	 */
	public Map<String, Servlet> servletMap = new HashMap<String, Servlet>();

	/**
	 * Request paths, which begin with '/', are appended to this as plain strings.
	 */
	String webContent;

	public Server(int port) {
		this.port = port;
	}

	public Server(String ip, int port) {
		this.port = port;
		this.listenIP = ip;
	}

	public String getListenIP() {
		return listenIP;
	}

	public void setListenIP(String listenIP) {
		this.listenIP = listenIP;
	}

	/**
	 * Returns null if the local host name cannot be resolved.
	 */
	public static String getLocalIpAddress() {
		String hostAddress = null;
		try {
			hostAddress = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostAddress;
	}

	public void doRequest(Request request, Response response) throws IOException {
		// 取得第1行请求头

		BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
		String first = in.readLine();
		String temp = null;
		int contentLength = 0;
		// Stops at the first empty line, which ends the headers, or at the end of the stream.
		while ((temp = in.readLine()) != null) {
			if (temp.trim().startsWith("Content-Length:")) {
				// For "Content-Length: 42" this takes "42".
				String num=temp.substring("Content-Length: ".length());
				contentLength = Integer.parseInt(num);
			}
			if (temp.length() == 0) {
				break;
			}
		}
		Log.i("contentLength", String.valueOf(contentLength));
		request.setContentLength(contentLength);
		// For "GET / HTTP/1.1" (14 bytes) the position is 15, counting the newline.
		request.setPostion(first.getBytes("UTF-8").length + 1);
		Log.i("doRequest", first);

		// The URL lies between the first two spaces. For "GET /a?b=1 HTTP/1.1", the result is
		// "/a?b=1".
		int firstSpace = first.indexOf(" ");
		int secondSpace = first.indexOf(" ", firstSpace + 1);
		String requestURL = URLDecoder.decode(first.substring(firstSpace + 1, secondSpace), "UTF-8").trim();

		// For "/a?b=1" loc is 2, giving path "/a" and query "b=1". Without '?', loc becomes the
		// length and the whole URL is the path.
		int loc = requestURL.indexOf("?");
		if (loc == -1) {
			loc = requestURL.length();
		} else {
			request.setQueryString(requestURL.substring(loc + 1));
		}
		request.setMethod(first.substring(0, firstSpace));
		request.setRequestURL(requestURL);
		request.setPath(requestURL.substring(0, loc));
		try {
			// The status line is written before dispatch, so every handled request answers 200 and
			// servlet headers follow it directly.
			response.getOutputStream().write("HTTP/1.1 200 OK\n".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Handed on because it has consumed the headers and may hold buffered body bytes.
		request.setReader(in);
		dispatch(request, response);
	}

	/**
	 * Takes the first key, in HashMap iteration order, whose pattern is found in the path. Methods
	 * other than POST, compared ignoring case, go to doGet.
	 */
	public void dispatch(Request request, Response response) throws IOException {
		Servlet servlet = null;
		String path = request.getPath();
		for (String regEx : servletMap.keySet()) {
			Pattern pat = Pattern.compile(regEx);
			Matcher mat = pat.matcher(path);
			if (mat.find()) {
				servlet = servletMap.get(regEx);
				break;
			}
		}

		if (servlet != null) {
			if ("post".equalsIgnoreCase(request.getMethod())) {
				servlet.doPost(request, response);
			} else {
				servlet.doGet(request, response);
			}
		} else {
			doDefaultServlet(request, response);
		}
	}

	/**
	 * Ends the headers before the file lookup, so the not-found text goes out as a body under the
	 * 200 status.
	 */
	protected void doDefaultServlet(Request request, Response response) {
		Log.i("doDefaultServlet", request.getRequestURL());
		String path = request.getRequestURL();
		try {
			if (path.toLowerCase().endsWith(".html")) {
				response.writeHeader("Content-Type", "text/html charset=utf-8");
			}
			response.begin();
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		int p = path.indexOf("?");
		if (p > -1) {
			path = path.substring(0, p);
		}
		try {
			File resFile = new File(webContent + path);
			Log.i("doDefaultServlet", webContent + path);
			File baseDir = new File(webContent + "/").getCanonicalFile();
			// Both sides are canonicalized so ".." segments and links are resolved before the
			// containment test. A file is copied only if it is inside the base directory and
			// exists.
			if (isWithin(baseDir, resFile.getCanonicalFile()) && resFile.exists()) {
				FileUtils.copyFile(new FileInputStream(resFile), response.getOutputStream());
			} else {
				response.getOutputStream().write(("not found " + resFile.getAbsolutePath()).getBytes());
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the file equals the base or lies beneath it; the added separator keeps "/www-old"
	 * from matching base "/www".
	 */
	private static boolean isWithin(File base, File file) {
		String basePath = base.getPath();
		String filePath = file.getPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	public void addServlet(String path, Servlet servlet) {
		servletMap.put(path, servlet);
	}

	/**
	 * Returns at once. If binding fails, the error is only printed on the new thread and isRunner
	 * turns false again.
	 */
	public void start() {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				Server.this.runner = true;
				sevice();
				Server.this.runner = false;
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Blocks until stop closes the socket. The pending accept then throws, and the IOException
	 * handler ends the loop.
	 */
	public void sevice() {
		try {
			if (listenIP != null) {
				final InetAddress ad = InetAddress.getByName(listenIP);
				serverSocket = new ServerSocket(port, 100, ad);
				Log.i("server", "start server at " + listenIP + "@" + ad.getHostName() + ":" + port);
			} else {
				serverSocket = new ServerSocket(port, 100);
				Log.i("server", "start server at All:" + port);
			}
			while (runner && !serverSocket.isClosed()) {
				Log.i("get", "new client");
				final Socket s = serverSocket.accept();
				// One-second read timeout: a client that stalls makes a read throw, and the
				// handler thread ends after printing it.
				s.setSoTimeout(1000);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							Request request = new Request();
							Response response = new Response();
							request.setClientIp(s.getInetAddress().getHostAddress());
							request.setInputStream(s.getInputStream());
							response.setOutputStream(s.getOutputStream());
							doRequest(request, response);
							if (!s.isClosed()) {
								s.getOutputStream().flush();
								s.getInputStream().close();
								s.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				thread.start();
			}

		} catch (UnknownHostException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		Log.i("start", "" + getLocalIpAddress());
	}

	/**
	 * Clearing runner alone would not wake a blocked accept; closing the socket does.
	 */
	public void stop() {
		this.runner = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isRunner() {
		return runner;
	}

	public int getPort() {
		return this.port;
	}

	public void setWebContent(String webContent) {
		this.webContent = webContent;
		Log.i("server", webContent);
	}

}
