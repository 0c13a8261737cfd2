/*
 * Holds the parsed parts of one HTTP request, filled by Server.doRequest and read by servlets. The
 * fields cover the client address, the socket stream, method, decoded URL, path and optional query
 * string. They also hold the Content-Length, the byte size of the request line, and a reader
 * already past the header block.
 */
package com.pririnex.client.mobile.servers;

import java.io.BufferedReader;
import java.io.InputStream;

public class Request {
	String clientIp;
	/**
	 * The request line's method, for example "GET" or "POST".
	 */
	String method;
	String requestURL;
	/**
	 * The reader wraps this stream and may have buffered bytes beyond the headers, so read the
	 * body through the reader.
	 */
	InputStream inputStream;
	String path;
	BufferedReader reader;
	/**
	 * Set only when the URL contains '?'; otherwise stays null.
	 */
	String queryString;
	/**
	 * Set to the UTF-8 byte length of the request line plus one for its newline.
	 */
	int postion;
	/**
	 * Stays zero when no Content-Length header was read.
	 */
	int contentLength;
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getMethod() {
		return method;
	}
	public String getRequestURL() {
		return requestURL;
	}
	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setReader(BufferedReader reader) {
		this.reader = reader;
	}
	public BufferedReader getReader() {
		return reader;
	}
	
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	public String getQueryString() {
		return queryString;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	public int getPostion() {
		return postion;
	}
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
	public int getContentLength() {
		return contentLength;
	}
}
