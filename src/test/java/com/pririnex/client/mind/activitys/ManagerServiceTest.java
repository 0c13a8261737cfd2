package com.pririnex.client.mind.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pririnex.client.db.lib.R;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mobile.servers.ShadowLoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoopbackServer.class, instrumentedPackages = "com.pririnex.client.mobile.servers")
public class ManagerServiceTest {
	int port;

	String get(String path) throws Exception {
		return new String(ShadowLoopbackServer.get(port, path), "UTF-8");
	}

	static JSONObject jsonp(String callback, String answer) throws Exception {
		assertTrue(answer, answer.startsWith(callback + "(") && answer.endsWith(")"));
		return new JSONObject(answer.substring(callback.length() + 1, answer.length() - 1));
	}

	// one test: the service's server keeps play_port for the rest of the run
	@Test
	public void pcReadsTheLibraryAMapAndItsThumbnail() throws Exception {
		File lib = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		new File(lib, "课程").mkdirs();
		File map = new File(lib, "计划.node");
		MindManager editor = new MindManager();
		editor.createMindFile(map);
		// the thumbnail record as MindNodeFragment stores it on leaving the editor
		BasicFile thumb = new BasicFile();
		thumb.setType(6);
		thumb.setData(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2 });
		editor.getFileDB().store(thumb);
		editor.getFileDB().commit();

		Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
		port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.play_port);

		assertTrue(get("/test").contains("<body>"));

		JSONArray rows = jsonp("cb", get("/project/list?jsonpcallback=cb")).getJSONArray("data");
		assertEquals(2, rows.length());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			assertEquals(row.getString("name").equals("计划.node") ? 1 : 0, row.getInt("filetype"));
		}

		JSONObject tree = jsonp("cb", get("/project/file?jsonpcallback=cb&path=" + URLEncoder.encode("计划.node", "UTF-8")));
		assertEquals(3, tree.getJSONArray("sheets").length());
		assertEquals("白板 1", tree.getString("topic"));
		assertEquals(6, tree.getJSONArray("children").length());
		assertEquals("条目 1", tree.getJSONArray("children").getJSONObject(0).getString("topic"));
		// the editor's manager is still the one the app uses
		assertSame(editor, MindManager.getService());

		String sheet2 = tree.getJSONArray("sheets").getJSONObject(1).getString("id");
		JSONObject second = jsonp("cb", get("/project/file?jsonpcallback=cb&sheetId=" + sheet2 + "&path="
				+ URLEncoder.encode("计划.node", "UTF-8")));
		assertEquals("白板 2", second.getString("topic"));

		assertArrayEquals(thumb.getData(),
				ShadowLoopbackServer.get(port, "/dir/resource?file=" + URLEncoder.encode(map.getAbsolutePath(), "UTF-8")));

		assertTrue(get("/project/list?jsonpcallback=cb&dir=../..").startsWith("not found "));
		assertTrue(get("/project/file?jsonpcallback=cb&path=../../../x.node").startsWith("not found "));
	}
}
