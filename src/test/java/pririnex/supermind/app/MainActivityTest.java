/*
 * Starts MainActivity under Robolectric with one map in the project library folder on external
 * storage. It checks that the list shows that map first, and that clicking it starts
 * DisplayActivity with the map's absolute path in the "path" extra. It also checks that after stop
 * and restart the list is rebuilt and includes a map created in the meantime.
 */
package pririnex.supermind.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.MindManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main activity under its other name starts as the home screen: the project library, and a map opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void showsTheProjectLibrary() {
		File map = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库/计划.node");
		// mkdirs is needed because createMindFile cannot write into a folder that does not exist
		// yet.
		map.getParentFile().mkdirs();
		new MindManager().createMindFile(map).close();
		// init sets the shared ImageCache.IMAGE_CACHE only when it is still null.
		ImageCache.init(RuntimeEnvironment.getApplication());

		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		// Idling the main looper runs posted work before the list's adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listView);
		assertEquals(map, ((FileHolder) list.getAdapter().getItem(0)).getFile());

		// populateItems lays out the rows, so getChildAt(0) is not null when the click is
		// performed.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(map.getAbsolutePath(), open.getStringExtra("path"));

		// back from the editor, with a map made meanwhile: the list is there again and shows it
		new MindManager().createMindFile(new File(map.getParentFile(), "周报.node")).close();
		// Running the activity through pause, stop, restart, start and resume matches coming back
		// from the editor.
		home.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) main.findViewById(R.id.listView);
		// The adapter holds the two maps plus one further item, hence the subtraction of one.
		assertEquals(2, list.getAdapter().getCount() - 1);
	}
}
