package com.pririnex.client.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnex.backend.StandInBackend;
import com.pririnex.client.lib.updater.UpdaterService;
import com.pririnex.client.mind.activitys.LoadingActivity;
import com.pririnex.client.mind.activitys.MainActivity;
import com.pririnex.client.mind.lib.R;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: backend stand-in, LoadingActivity's first run, then the home screen. Prints what
 * the home screen lists and saves it as target/start-home.png. Run: mvn -B -o test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
	/**
	 * Runs after every test, failing or not, so the backend one test starts is stopped before the
	 * next test starts it again.
	 */
	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	@Test
	public void firstRunSetsUpThenHomeListsTheGuide() throws Exception {
		StandInBackend.start();
		File root = new File(Environment.getExternalStorageDirectory(), "思维导图");
		File guide = new File(root, "项目库/例子/1.《极品思维导图》使用指南.node");

		// setup() takes the activity through create, start and resume, so the folder checks that
		// follow need the unpacking to have finished inside those calls.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(guide.isFile());
		// The template folder must hold more than one entry after the first run.
		assertTrue(new File(root, "模版库").list().length > 1);
		// The preference file the login results land in; the second test reads the same file with
		// MODE_PRIVATE.
		SharedPreferences sp = loading.getSharedPreferences("public_config", Context.MODE_WORLD_READABLE);
		SharedPreferences updater = new UpdaterService(loading.getApplicationContext()).getConfig();
		// login and the daily check answer from the backend on their own threads; the check starts after 1-4 s
		for (int i = 0; i < 100 && (sp.getString("tokenId", null) == null || updater.getString("updater_cache", null) == null); i++) {
			// The real sleep lets the background threads run, and idleFor advances the paused
			// main-looper clock by 100 ms to run what they posted. 100 rounds give at most 5 s of
			// wall time and 10 s of looper time, past the 4 s delay.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull(sp.getString("tokenId", null));
		assertNotNull(updater.getString("updater_cache", null));
		// The stored uuid must equal the token the push library holds.
		assertEquals(XGPushConfig.getToken(loading), sp.getString("uuid", null));
		// The launch counter under tencent_stat must read exactly 1 after this single start.
		assertEquals(1, loading.getSharedPreferences("tencent_stat", 0).getInt("onCreate", 0));
		// Pops the intent LoadingActivity started; it must name MainActivity, and LoadingActivity
		// must be finishing so it does not stay behind it.
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listView);
		StringBuilder rows = new StringBuilder();
		// The screenshot's measure and layout pass comes before the rows are read, so getChildAt,
		// which returns only views the ListView has laid out, finds them.
		screenshot(main, new File("target/start-home.png"));
		// Reads adapter positions 0 to count minus 2 only: with 3 items, rows 0 and 1 are read and
		// the last position is skipped, as tap in FileActivityTest also does.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getChildAt(i);
			rows.append(((TextView) row.findViewById(R.id.titleView)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.memoView)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.dateView)).getText()).append('\n');
		}
		System.out.println("项目库:\n" + rows);
		// The first row must be the guide: its title, its memo, then a date column ending with the
		// size in KB and the counts 21 nodes, 3 sheets, 0 icons and 1 resource file, each followed
		// by a space. The (?s).* lets any further rows follow across line breaks.
		assertTrue(rows.toString(), rows.toString().matches("1.《极品思维导图》使用指南 \\| 几分钟学会创作和管理思维导图 \\| .* \\d+KB 21个节点 3个白板 0个图标 1个资源文件 \n(?s).*"));
		// Some later row must be the 例子 folder, with the guide's name at the start of its memo
		// column.
		assertTrue(rows.toString(), rows.toString().contains("\n例子 | 1.《极品思维导图》使用指南"));
		// The guide's row must show a thumbnail image.
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable());

		// a second start leaves the library as the user made it
		guide.delete();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertFalse(guide.exists());
	}

	@Test
	public void startsWhereWorldReadablePreferencesAreRefused() throws Exception {
		StandInBackend.start();
		// an app that targets Android 7 or later gets a SecurityException for MODE_WORLD_READABLE
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// MODE_PRIVATE is used here because world-readable access throws at this SDK level. The
		// token and uuid still landing in public_config show that the start copes with the
		// refusal.
		SharedPreferences sp = loading.getSharedPreferences("public_config", Context.MODE_PRIVATE);
		for (int i = 0; i < 100 && sp.getString("tokenId", null) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(XGPushConfig.getToken(loading), sp.getString("uuid", null));
		assertNotNull(sp.getString("tokenId", null));
		// MainActivity is built on its own, without LoadingActivity's intent, and must get as far
		// as its welcome dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("新手入门", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Measures the window's decor view exactly at the display's pixel size, lays it out from the
	 * origin, draws it into an ARGB bitmap and writes it as PNG. Native graphics mode makes the
	 * drawn pixels real. The quality value of 100 has no effect on PNG, which is lossless, and the
	 * path is relative to the working directory.
	 */
	static void screenshot(MainActivity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
