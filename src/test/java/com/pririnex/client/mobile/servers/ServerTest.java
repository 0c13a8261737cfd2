package com.pririnex.client.mobile.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	Server server;
	int port;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and the socket is closed so the server can
		// bind that port.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server = new Server("127.0.0.1", port);
		// registered as PCService registers its "test" page
		server.addServlet("test", new HTMLServlet() {
			@Override
			public void doHTML(java.util.Map<String, String> parameter, HTMLBuilder b) {
				// Only the default HTMLServlet output is used, and servletPageReachesTheClient
				// expects exactly that page.
				super.doHTML(parameter, b);
			}
		});
		// answers a query parameter through Response.write, as the node servlets do
		server.addServlet("node/add", new Servlet() {
			@Override
			public void doGet(Request request, Response response) {
				try {
					// The text parameter from parseParamter's map is written back as the whole
					// body.
					response.write((String) parseParamter(request).get("text"));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String get(String path) throws Exception {
		return new String(ShadowLoopbackServer.read(port, path), "UTF-8");
	}

	@Test
	public void servletPageReachesTheClient() throws Exception {
		assertEquals("<html><body><div style=\"color:red\" class=\"abc\">text</div></body></html>", get("/test"));
	}

	@Test
	public void queryParametersAreDecoded() throws Exception {
		// The query is percent-encoded UTF-8 with '+' for the space, and the expected text is its
		// decoded form.
		assertEquals("思维 导图", get("/node/add?text=%E6%80%9D%E7%BB%B4+%E5%AF%BC%E5%9B%BE"));
	}

	@Test
	public void unknownPathAnswersNotFound() throws Exception {
		// The not-found answer still has status 200, since read asserts it, and its body begins
		// with "not found ".
		assertTrue(get("/nothing").startsWith("not found "));
	}

	@Test
	public void postReachesTheServletsDoPost() throws Exception {
		// Registered after the server started, yet still reached.
		server.addServlet("form", new Servlet() {
			@Override
			public void doGet(Request request, Response response) {
				try {
					response.write("get");
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void doPost(Request request, Response response) {
				try {
					response.write("post");
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals("get", get("/form"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/form").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Closing the empty output stream sends the POST with no body.
		c.getOutputStream().close();
		assertEquals("post", new String(c.getInputStream().readAllBytes(), "UTF-8"));
		c.disconnect();
	}
}
