/*
 * Checks Toolkit's picture download with its file cache, and its text measuring. The download test
 * serves a PNG from a local HttpServer and points imagesPath at a temporary folder. It then proves
 * the cache by reading the picture again after the server has stopped.
 */
package com.pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void downloadedPictureIsCachedUnderTheUrlsMd5AndScaledToMaxWidth() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		// Port 0 takes any free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/p.png", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
		Toolkit.imagesPath = folder.getRoot().getAbsolutePath();
		Bitmap picture;
		try {
			picture = Toolkit.downloadPictureWithCache(url);
		} finally {
			// Stopped in finally so that a failed download does not leave the server running.
			server.stop(0);
		}
		// The 400 x 200 picture is scaled to width 250, keeping its 2:1 ratio, so its height is
		// 125.
		assertEquals(250, picture.getWidth());
		assertEquals(125, picture.getHeight());

		// %032x keeps the digest's leading zeros, giving the 32-character hex name that the cache
		// file must carry.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
		assertTrue(new File(folder.getRoot(), md5 + ".png").exists());
		// the server is gone: the cached file answers
		assertEquals(250, Toolkit.downloadPictureWithCache(url).getWidth());
	}

	@Test
	public void textIsMeasuredLineByLineAndAFontFileAsAFile() {
		RectF one = Toolkit.textBound("思维", (String) null, 20);
		RectF three = Toolkit.textBound("思维\n导图\n三", (String) null, 20);
		// Three lines make the box more than twice the height of one line.
		assertTrue(three.height() > 2 * one.height());
		// The font file does not exist, yet the File and MindFile forms must still measure alike.
		File font = new File(folder.getRoot(), "fonts/none.ttf");
		assertEquals(pririnex.graphics.Toolkit.textBound("思维", font, 20),
				pririnex.graphics.Toolkit.textBound("思维", new pririnex.graphics.MindFile(font.getPath()), 20));
	}
}
