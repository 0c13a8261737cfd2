/*
 * Runs ApplicationService.download against StandInBackend and records each message's arg1 and arg2
 * through a main-looper Handler. A served 50000-byte file must yield progress messages, the last
 * with both values equal to the length, then a final message with arg1 -1. The bytes must land in
 * temp.apk under external storage. When no file is served, only a failure toast appears and no
 * message is sent.
 */
package com.pririnex.client.lib.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririnex.backend.StandInBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The APK download (FileUtils.download through ApplicationService): progress up to the end mark; a refused download shows its failure. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled on the main thread while the test idles the looper, and read by the same thread's
	 * polling loop.
	 */
	final List<int[]> messages = new ArrayList<int[]>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(new int[] { msg.arg1, msg.arg2 });
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInBackend.start();
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	@Test
	public void downloadReportsProgressThenDone() throws Exception {
		byte[] apk = new byte[50000];
		// Each byte is its index modulo 256, so a reordered or truncated copy differs from the
		// source.
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		File file = tmp.newFile("new.apk");
		Files.write(file.toPath(), apk);
		StandInBackend.setUpdate(81, "7.2", "", file);

		new ApplicationService(RuntimeEnvironment.getApplication())
				.download("http://127.0.0.1:18080/service/app/download?versionCode=81", handler);
		boolean[] done = new boolean[1];
		for (int i = 0; i < 100 && !done[0]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// The download counts as done when the newest message has arg1 -1, the end mark.
			done[0] = !messages.isEmpty() && messages.get(messages.size() - 1)[0] == -1;
		}
		assertTrue("no end mark", done[0]);
		// The message just before the end mark must carry 50000 in both arg1 and arg2.
		int[] last = messages.get(messages.size() - 2);
		assertEquals(apk.length, last[0]);
		assertEquals(apk.length, last[1]);
		// The first message is partial, so progress came in more than one step.
		assertTrue(messages.get(0)[0] < apk.length);
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory() + "/pririnex/temp.apk").toPath()));
	}

	@Test
	public void refusedDownloadShowsFailure() throws Exception {
		StandInBackend.setUpdate(81, "7.2", "", null);
		new ApplicationService(RuntimeEnvironment.getApplication())
				.download("http://127.0.0.1:18080/service/app/download?versionCode=81", handler);
		boolean[] done = new boolean[1];
		for (int i = 0; i < 100 && !done[0]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// This case waits on the toast instead, since no message is expected.
			done[0] = ShadowToast.getTextOfLatestToast() != null;
		}
		assertEquals("下载失败,请检查网络连接", ShadowToast.getTextOfLatestToast());
		// No progress or end mark may be sent when the download is refused.
		assertTrue(messages.isEmpty());
	}
}
