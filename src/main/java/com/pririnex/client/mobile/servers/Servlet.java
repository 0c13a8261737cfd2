/*
 * Base class for handlers registered with Server. Subclasses must implement doGet, while doPost
 * and doHeader do nothing unless overridden. parseParamter turns the request's query string into a
 * map of decoded values.
 */
package com.pririnex.client.mobile.servers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Servlet {
	public void doHeader(Request request, Response response) {

	}

	public abstract void doGet(Request request, Response response);

	public void doPost(Request request, Response response) {}

	/**
	 * For "a=1&b=2&a=3" it returns {a=3, b=2}: a later duplicate replaces the earlier one. A null
	 * or empty query gives an empty map. Each pair must contain '='.
	 */
	public Map parseParamter(Request request) {
		String queryString = request.getQueryString();
		Map<String, String> values = new HashMap<String, String>();
		if (queryString != null && queryString.length() > 0) {
			String[] pairs = queryString.split("&");
			for (String pair : pairs) {
				int equals = pair.indexOf("=");
				String key = pair.substring(0, equals);
				String value = pair.substring(equals + 1);
				try {
					values.put(key, URLDecoder.decode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return values;
		}
		return values;
	}
}
