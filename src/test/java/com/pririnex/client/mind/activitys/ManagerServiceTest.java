/*
 * Starts ManagerService under Robolectric and queries its HTTP endpoints through
 * ShadowLoopbackServer. The endpoints checked are the JSONP lists of the project library, a map's
 * sheet tree by path and optional sheetId, and the raw thumbnail bytes. Each service test first
 * makes files under the shadowed external storage, then starts the service, then reads the port
 * from the play_port resource. The helpers get and jsonp therefore only work once port is set. One
 * test drives MainActivity's live menu item instead: it checks the dialog's address and six-digit
 * code and that ManagerService was started.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.db.lib.R;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mobile.servers.Server;
import com.pririnex.client.mobile.servers.ShadowLoopbackServer;
import com.pririnex.backend.StandInBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoopbackServer.class, instrumentedPackages = "com.pririnex.client.mobile.servers")
public class ManagerServiceTest {
	/**
	 * Holds the play_port resource value and is set only after the service starts;
	 * ShadowLoopbackServer.port(port) turns it into the port a real socket can reach.
	 */
	int port;

	/**
	 * Decodes the body as UTF-8 because the answers carry Chinese file names and topics.
	 */
	String get(String path) throws Exception {
		return new String(ShadowLoopbackServer.get(port, path), "UTF-8");
	}

	/**
	 * Unwraps a JSONP answer by checking that it reads callback(...) and parsing what lies
	 * between. For callback cb and answer cb({"data":[]}) it drops 3 characters in front and 1 at
	 * the end, leaving {"data":[]}. The assertion message is the whole answer, so a failure shows
	 * what came back.
	 */
	static JSONObject jsonp(String callback, String answer) throws Exception {
		assertTrue(answer, answer.startsWith(callback + "(") && answer.endsWith(")"));
		return new JSONObject(answer.substring(callback.length() + 1, answer.length() - 1));
	}

	@Test
	public void pcReadsTheLibraryAMapAndItsThumbnail() throws Exception {
		// One folder and one map in the library give the listing below exactly 2 rows.
		File lib = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		new File(lib, "课程").mkdirs();
		File map = new File(lib, "计划.node");
		MindManager editor = new MindManager();
		editor.createMindFile(map);
		// the thumbnail record as MindNodeFragment stores it on leaving the editor
		BasicFile thumb = new BasicFile();
		thumb.setType(BasicFile.TYPE_PROJECT);
		// Four arbitrary bytes which /dir/resource must later return unchanged.
		thumb.setData(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2 });
		editor.getFileDB().store(thumb);
		// Committed before the service starts, so the record is in the file database when the
		// server reads it.
		editor.getFileDB().commit();

		// create() then startCommand(0, 1) (flags 0, start id 1) runs onCreate and onStartCommand
		// before any request is sent.
		Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
		port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.play_port);

		assertTrue(get("/test").contains("<body>"));

		JSONArray rows = jsonp("cb", get("/project/list?jsonpcallback=cb")).getJSONArray("data");
		assertEquals(2, rows.length());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// Maps have filetype 1 and folders 0, so 计划.node must give 1 and 课程 must give 0.
			assertEquals(row.getString("name").equals("计划.node") ? 1 : 0, row.getInt("filetype"));
		}

		// Without sheetId the first sheet comes back: three sheets, the root topic and the six
		// children that createMindFile gives a new map.
		JSONObject tree = jsonp("cb", get("/project/file?jsonpcallback=cb&path=" + URLEncoder.encode("计划.node", "UTF-8")));
		assertEquals(3, tree.getJSONArray("sheets").length());
		assertEquals("白板 1", tree.getString("topic"));
		assertEquals(6, tree.getJSONArray("children").length());
		assertEquals("条目 1", tree.getJSONArray("children").getJSONObject(0).getString("topic"));
		// the editor's manager is still the one the app uses
		assertSame(editor, MindManager.getService());
		assertEquals(3, editor.findSheetList().size());

		// The second sheet's id, as the server reports it, selects that sheet's tree in the next
		// request.
		String sheet2 = tree.getJSONArray("sheets").getJSONObject(1).getString("id");
		JSONObject second = jsonp("cb", get("/project/file?jsonpcallback=cb&sheetId=" + sheet2 + "&path="
				+ URLEncoder.encode("计划.node", "UTF-8")));
		assertEquals("白板 2", second.getString("topic"));

		// The thumbnail is looked up by the map's absolute path and must match the stored data
		// byte for byte.
		assertArrayEquals(thumb.getData(),
				ShadowLoopbackServer.get(port, "/dir/resource?file=" + URLEncoder.encode(map.getAbsolutePath(), "UTF-8")));

		// Paths that climb above the library are answered with plain text starting "not found "
		// instead of a JSONP answer.
		assertTrue(get("/project/list?jsonpcallback=cb&dir=../..").startsWith("not found "));
		assertTrue(get("/project/file?jsonpcallback=cb&path=../../../x.node").startsWith("not found "));
	}

	@Test
	public void liveMenuShowsTheAddressAndACodeAndStartsTheService() throws Exception {
		ImageCache.init(RuntimeEnvironment.getApplication()); // as LoadingActivity does at start
		// The backend runs only for this test and is stopped in finally even when an assertion
		// fails.
		StandInBackend.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The live item opens a dialog in which textView1 carries the address and textView2
			// carries the code.
			main.onOptionsItemSelected(new RoboMenuItem(com.pririnex.client.mind.lib.R.id.live_action));
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			TextView ip = (TextView) dialog.findViewById(com.pririnex.client.mind.lib.R.id.textView1);
			TextView code = (TextView) dialog.findViewById(com.pririnex.client.mind.lib.R.id.textView2);
			assertEquals(Server.getLocalIpAddress(), ip.getText().toString());
			// The code arrives later. The loop polls up to 50 times, 100 ms apart (about 5
			// seconds), and idles the main looper each time so posted UI updates run, stopping
			// once the text is six digits.
			for (int i = 0; i < 50 && !code.getText().toString().matches("\\d{6}"); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(code.getText().toString(), code.getText().toString().matches("\\d{6}"));
			// Choosing the menu item has also started ManagerService.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(ManagerService.class.getName(), service.getComponent().getClassName());
		} finally {
			StandInBackend.stop();
		}
	}

	@Test
	public void listAnswersAsJavaScriptUnderAPlainCallbackOnly() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "思维导图/项目库/课程").mkdirs();
		Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
		port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.play_port);
		// A dotted callback such as list.show is kept as written.
		assertEquals(1, jsonp("list.show", get("/project/list?jsonpcallback=list.show")).getJSONArray("data").length());
		// a callback that is no JavaScript name is not written back
		assertEquals(1, jsonp("null", get("/project/list?jsonpcallback=list+show")).getJSONArray("data").length());
		// A real connection on the mapped port reads the header: answers are served as JavaScript
		// in UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShadowLoopbackServer.port(port)
				+ "/project/list?jsonpcallback=cb").openConnection();
		assertEquals("application/javascript;charset=UTF-8", c.getContentType());
		c.disconnect();
	}
}
