/*
 * Checks that TextFileWriter writes UTF-8 text to a bare relative name in the working directory,
 * and that constructing one on a folder throws FileNotFoundException.
 */
package pririnex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFileWriterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void opensAPlainNameAndFailsOnAFileItCannotOpen() throws Exception {
		File plain = new File("TextFileWriterTest.txt");
		try {
			TextFileWriter writer = new TextFileWriter(plain.getPath());
			writer.write("导图");
			writer.close();
			assertEquals("导图", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
		} finally {
			// Deleting in finally keeps a failed assertion from leaving the file in the working
			// directory.
			plain.delete();
		}
		// a folder cannot be opened as a file
		assertThrows(FileNotFoundException.class, () -> new TextFileWriter(folder.getRoot()));
	}
}
