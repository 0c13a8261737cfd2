/*
 * Checks that a ByteFileWriter given a folder path throws neither on write nor on close.
 */
package pririnex.io;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteFileWriterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void closingAWriterThatCouldNotOpenDoesNothing() {
		// a folder cannot be opened as a file
		ByteFileWriter writer = new ByteFileWriter(folder.getRoot().getPath());
		writer.write(new byte[] { 1 });
		writer.close();
	}
}
