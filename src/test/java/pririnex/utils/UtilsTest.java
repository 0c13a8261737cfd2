package pririnex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WebView version's file blocks, data URLs and colour alpha. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Builds a new stream on each call, because every read consumes the one it is given.
	 */
	static InputStream page() throws Exception {
		return new ByteArrayInputStream(("<html><script>\n/*-project{*/\n{\n\"name\":\"计划\"\n}\n/*}project-*/\n"
				+ "/*-sheet_3{*/\n{\"id\":\"3\"}\n/*}sheet_3-*/\n</script></html>\n").getBytes("UTF-8"));
	}

	@Test
	public void readsTheBlockBetweenItsKeyMarkers() throws Exception {
		assertEquals("计划", MindFileUtils.readProject(page()).getString("name"));
		// Asking for sheet "3" finds the block between the sheet_3 markers.
		assertEquals("3", MindFileUtils.readSheet(page(), "3").getString("id"));
		// a key without its block
		assertNull(MindFileUtils.readKeyString(page(), "sheet_4"));
	}

	@Test
	public void dataUrlDecodesToWhatWasEncoded() throws Exception {
		String url = DataURLUtils.toString("导图 data".getBytes("UTF-8"), "text/plain");
		assertEquals(true, url.startsWith("data:text/plain;base64,"));
		assertEquals("导图 data", new String(DataURLUtils.toBytes(url), "UTF-8"));
	}

	@Test
	public void alphaScalesOnlyTheAlpha() {
		// Half of 0xff is 127.5, and the result 0x7f shows the fraction is truncated. The RGB part
		// 0x123456 stays as it was.
		assertEquals(0x7f123456, ColorUtils.alpha(0xff123456, 0.5f));
	}

	@Test
	public void alphaSetsOnlyTheAlpha() {
		// The int 0x80 replaces the alpha outright rather than scaling it.
		assertEquals(0x80123456, ColorUtils.alpha(0xff123456, 0x80));
	}

	@Test
	public void hexOfAnOpaqueColor() {
		// The result is upper-case in #AARRGGBB order, with the opaque alpha FF first.
		assertEquals("#FF66FF33", ColorUtils.toHEX(ColorUtils.colors[0]));
	}
}
