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
	 * Splits on '&', then splits each pair at the first '=', and decodes only the value. For
	 * duplicate keys the last one wins. A pair without '=' throws StringIndexOutOfBoundsException.
	 * A null or empty query returns an empty map.
	 */
	public Map parseParamter(Request request) {
		String url = request.getQueryString();
		Map<String, String> values = new HashMap<String, String>();
		if (url != null && url.length() > 0) {
			String[] ss = url.split("&");
			for (String s : ss) {
				int ii = s.indexOf("=");
				String key = s.substring(0, ii);
				String s1 = s.substring(ii + 1);
				try {
					values.put(key, URLDecoder.decode(s1, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return values;
		}
		return values;
	}
}
