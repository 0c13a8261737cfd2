/*
 * Starts UpdaterActivity with the extras an update check passes, downloading from StandInBackend
 * on the local host, and polls until the activity finishes. When a file is served, the test
 * expects a view intent on the saved APK holding the same bytes. When none is served, it expects
 * the version_fail toast. The backend is started before and stopped after each test.
 */
package com.pririnex.client.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pririnex.backend.StandInBackend;
import com.pririnex.client.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** UpdaterActivity started as the update check starts it: the download runs to the installer, a refused one shows its failure. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		StandInBackend.start();
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	/**
	 * The url's versionCode 81 matches the version each test registers with StandInBackend.
	 */
	UpdaterActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdaterActivity.class);
		intent.putExtra("url", "http://127.0.0.1:18080/service/app/download?versionCode=81");
		intent.putExtra("title", "7.2");
		intent.putExtra("text", "新版本");
		intent.putExtra("action", "download");
		return Robolectric.buildActivity(UpdaterActivity.class, intent).setup().get();
	}

	void waitFor(UpdaterActivity activity) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
		// results posted from the download get handled.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the activity never finished, rather than looping on.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadHandsTheApkToTheInstaller() throws Exception {
		byte[] apk = "PK-apk-bytes".getBytes();
		File file = tmp.newFile("new.apk");
		Files.write(file.toPath(), apk);
		// The file given here is what the download url serves.
		StandInBackend.setUpdate(81, "7.2", "新版本", file);
		UpdaterActivity activity = start();
		waitFor(activity);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved path is fixed under external storage. The install intent's data must point
		// there, and the file must hold the served bytes.
		File saved = new File(Environment.getExternalStorageDirectory() + "/pririnex/temp.apk");
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void refusedDownloadShowsFailure() throws Exception {
		// With no file the download is refused, and the activity is still expected to finish and
		// show the failure.
		StandInBackend.setUpdate(81, "7.2", "新版本", null);
		UpdaterActivity activity = start();
		waitFor(activity);
		assertEquals(activity.getString(R.string.version_fail), ShadowToast.getTextOfLatestToast());
	}
}
