package com.pririnex.client.mobile.servers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Tests only: a server the code builds with new Server(port) listens on 127.0.0.1, not on every
 * address. Needs @Config(instrumentedPackages = "com.pririnex.client.mobile.servers").
 */
@Implements(Server.class)
public class ShadowLoopbackServer {
	@RealObject
	Server real;

	@Implementation
	protected void __constructor__(int port) {
		Shadow.invokeConstructor(Server.class, real, ClassParameter.from(String.class, "127.0.0.1"),
				ClassParameter.from(int.class, port));
	}

	/** GETs a path from 127.0.0.1:port, waiting up to 5 s for the server to listen. */
	public static byte[] get(int port, String path) throws Exception {
		for (int i = 0;; i++) {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://127.0.0.1:" + port + path).openConnection();
			try {
				java.io.InputStream in = c.getInputStream();
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				for (int b = in.read(); b != -1; b = in.read()) {
					out.write(b);
				}
				return out.toByteArray();
			} catch (java.net.ConnectException e) {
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
