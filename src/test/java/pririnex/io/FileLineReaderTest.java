/*
 * Checks that FileLineReader, given a path, hands each line to readLine during construction. It
 * stops as soon as readLine returns true and leaves the file closed afterwards.
 */
package pririnex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLineReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readingByNameClosesTheFile() throws Exception {
		File file = folder.newFile("lines.txt");
		Files.write(file.toPath(), "一\n二\n三\n".getBytes("UTF-8"));
		final List<String> lines = new ArrayList<String>();
		new FileLineReader(file.getPath()) {
			@Override
			public boolean readLine(String str, int index) {
				lines.add(str);
				// stops after the first line
				return true;
			}
		};
		assertEquals("[一]", lines.toString());
		// Uses the /proc descriptor check from FileUtilsTest, so this assertion works only on
		// Linux.
		assertFalse(FileUtilsTest.isOpen(file));
	}
}
