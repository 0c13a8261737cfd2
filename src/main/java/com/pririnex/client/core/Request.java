/*
 * Fetches url over HTTP and reports through overridable hooks. The order is onLoading, then onBack
 * with the body, then onLoaded, or onIOException or onNoNet on failure. doRequest fetches on a new
 * thread unless the instance flag thread or the global useThread is false, so hooks may run off
 * the caller's thread. get builds a fresh DefaultHttpClient and applies doMethod and onHeader, so
 * subclasses can swap the request or add headers. It reads the body as GZIP or as text in encode.
 * Static fields such as netStatus and debug are shared by every request.
 */
package com.pririnex.client.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 请求的统一数据结构
 */
public class Request {

	/**
	 * 缓存策略常量
	 */
	public final static int NO_CACEHE = 1;

	public final static int ONLY_CACEHE = 0;

	public final static int CACEHE = 2;

	public final static int LAST_CACEHE = 3;

	/**
	 * 当前网络环境的类型
	 */
	public static int netType = -1;

	/**
	 * 
	 * 无网络
	 */
	public static int NET_STATUS_NO_NET = -1;

	/**
	 * 网络状态良好
	 */
	public static int NET_STATUS_WIFI = 1;

	/**
	 * GPRS
	 */
	public static int NET_STATUS_GPRS;

	/**
	 * 是否调试模式下
	 */
	public static boolean debug = false;

	/**
	 * 是否将所有请求放入后台线程
	 */
	public static boolean useThread = true;

	/**
	 * 当前网络的状态
	 */
	public static int netStatus = NET_STATUS_NO_NET;

	/**
	 * 是否以 GZIP 方式解压返回内容
	 */
	boolean zip = true;
	/**
	 * 字符编码，处理返回值的编码
	 */
	String encode = "UTF-8";

	/**
	 * 执行该请求是否放入后台线程执行
	 */
	boolean thread = true;

	/**
	 * Read each time doRequest runs, so setUrl affects the next request.
	 */
	String url;

	/**
	 * 构造器
	 * 
	 * @param url
	 *            页面地址
	 * @param zip
	 *            是否以 GZIP 方式解压返回内容
	 * 
	 */

	public Request(String url, boolean zip) {
		this.url = url;
		this.zip = zip;
	}

	/**
	 * Leaves zip true, so the body is treated as GZIP unless setZip(false) is called.
	 */
	public Request(String url) {
		this.url = url;
	}

	public void onLoading() {

	}

	public void onLoaded() {

	}

	public void onBack(String t) {

	}

	public void onPropress(int received, long totalSize) {

	}

	public void onHeader(HttpUriRequest httpGet) {

	}

	public void onIOException(Exception ex) {
		ex.printStackTrace();
	};

	public void onNoNet() {

	}

	public void onSendParams(HttpGet httpGet) {

	}

	/**
	 * 真正开始执行请求
	 */
	public void doRequest() {
		this.onLoading();
		// Both the per-request flag and the static switch must be true to use a background thread.
		if (thread && useThread) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String data = Request.this.get(url, zip, encode);
						onBack(data);
						onLoaded();
						// Success sets netStatus to 0; any failure on this thread sets
						// NET_STATUS_NO_NET, whatever the cause.
						netStatus = 0;
					} catch (Exception ex) {
						ex.printStackTrace();
						onIOException(ex);
						onLoaded();
						netStatus = NET_STATUS_NO_NET;
					}
				}
			}).start();
		} else {
			try {
				String data = Request.this.get(url, zip, encode);
				onBack(data);
				onLoaded();
				netStatus = 0;
			} catch (UnknownHostException ex) {
				System.out.println("no net");
				netStatus = NET_STATUS_NO_NET;
				onNoNet();
				ex.printStackTrace();
			} catch (Exception ex) {
				this.onIOException(ex);
				onLoaded();
			}
		}

	}

	/**
	 * Override to send a different request type; get adds its headers to whatever this returns.
	 */
	public HttpUriRequest doMethod(String urlString) {
		return new HttpGet(urlString);
	}

	/**
	 * 执行请求并读取返回内容，状态码不是 200 或 500 时返回 null
	 * 
	 * @param urlString
	 * @return
	 * @throws Exception
	 */
	private String get(String urlString, boolean zip, String encode)
			throws Exception {
		// A new client is built per call, so no connections or cookies carry over between
		// requests.
		HttpClient httpClient = new DefaultHttpClient();

		HttpUriRequest httpGet = doMethod(urlString);

		httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		httpGet.setHeader("Accept-Charset", "UTF-8;q=0.5");
		// Runs after the default headers are set, so a subclass can replace them.
		this.onHeader(httpGet);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		int status = httpResponse.getStatusLine().getStatusCode();
		// A 500 body is read like a 200 body; any other status returns null, which reaches onBack
		// as null.
		if (status == 200 || status == 500) {

			StringBuilder strB = new StringBuilder();
			long contentLength = httpResponse.getEntity().getContentLength();

			if (zip) {
				// Decompresses without checking Content-Encoding, so a plain body with zip true
				// throws and reaches onIOException.
				GZIPInputStream gZIPInputStream = new GZIPInputStream(httpResponse.getEntity().getContent());
				// No charset is given here, so the zip path decodes with the platform default and
				// ignores encode.
				BufferedReader reader = new BufferedReader(new InputStreamReader(gZIPInputStream));
				StringBuilder builder = new StringBuilder();
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					builder.append(line);
					// Every line, the last included, gains "\n", so "a\r\nb" comes back as
					// "a\nb\n".
					builder.append("\n");
				}
				if (debug)
					System.out.println(builder.toString());
				return builder.toString();
			} else {
				// The uncompressed path decodes with encode, which is UTF-8 by default.
				return EntityUtils.toString(httpResponse.getEntity(), encode);
			}
		}
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isZip() {
		return zip;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public boolean isThread() {
		return thread;
	}

	public void setThread(boolean thread) {
		this.thread = thread;
	}

}
