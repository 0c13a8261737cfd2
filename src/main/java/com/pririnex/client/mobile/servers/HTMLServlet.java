/*
 * Serves a generated HTML page. doGet parses the query parameters, starts a builder, lets doHTML
 * add the body, and writes the finished page. POST requests produce no output here.
 */
package com.pririnex.client.mobile.servers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HTMLServlet extends Servlet {

	@Override
	public void doGet(Request request, Response response) {
		try {
			Map<String, String> params = this.parseParamter(request);
			HTMLBuilder out = new HTMLBuilder();
			out.html();
			doHTML(params,out);
			// The page is encoded as UTF-8; Response.write ends the headers before it.
			response.write(out.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void doHTML(Map<String, String> params, HTMLBuilder out) {
		// Produces <body><div style="color:red" class="abc">text</div></body> inside the html
		// element.
		out.startBody().startTag("div").attr("style", "color:red").attr("class","abc").html("text").endTag().endBody();
	}

	@Override
	public void doPost(Request request, Response response) {
	}

}
