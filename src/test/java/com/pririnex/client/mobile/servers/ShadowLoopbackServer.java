package com.pririnex.client.mobile.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Tests only: a server the code builds with new Server(port) listens on 127.0.0.1 at a free port,
 * so test runs side by side do not meet on the fixed port; get(port, ..) reaches the server built
 * last for that port. Needs @Config(instrumentedPackages = "com.pririnex.client.mobile.servers").
 */
@Implements(Server.class)
public class ShadowLoopbackServer {
	static final Map<Integer, Integer> ports = new HashMap<Integer, Integer>();

	@RealObject
	Server real;

	@Implementation
	protected void __constructor__(int port) throws Exception {
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ports.put(port, free.getLocalPort());
		free.close();
		Shadow.invokeConstructor(Server.class, real, ClassParameter.from(String.class, "127.0.0.1"),
				ClassParameter.from(int.class, ports.get(port)));
	}

	/** The port where the server built last for port listens. */
	public static int port(int port) {
		assertNotNull("no server built for port " + port, ports.get(port));
		return ports.get(port);
	}

	/** GETs a path from the server the code built for port, waiting up to 5 s for it to listen. */
	public static byte[] get(int port, String path) throws Exception {
		return read(port(port), path);
	}

	/** GETs a path from 127.0.0.1 at that very port, waiting up to 5 s for it to listen; the answer must be 200. */
	static byte[] read(int port, String path) throws Exception {
		for (int i = 0;; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
			try {
				assertEquals(200, c.getResponseCode());
				InputStream in = c.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int b = in.read(); b != -1; b = in.read()) {
					out.write(b);
				}
				return out.toByteArray();
			} catch (ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			} finally {
				c.disconnect();
			}
		}
	}
}
