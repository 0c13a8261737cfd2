/*
 * Tests FileUtils zipping and unzipping inside a temporary folder. Zipping a file that does not
 * exist must throw IOException. Unzipping must recreate each entry under the target folder with
 * its path and UTF-8 bytes, and must not keep the archive open. isOpen detects open handles by
 * reading the process's descriptor links.
 */
package pririnex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Zipping and unzipping folders. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** whether this process still holds the file open (Linux: /proc/self/fd) */
	static boolean isOpen(File file) throws IOException {
		// Each entry of /proc/self/fd is a symbolic link to what that descriptor refers to. The
		// target is compared with the canonical path because the temporary folder's path may pass
		// through links.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor closed between the listing and this read throws, and is skipped.
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath()))
					return true;
			} catch (IOException gone) {
			}
		}
		return false;
	}

	@Test
	public void zippingAFileThatCannotBeReadFails() throws Exception {
		File missing = new File(folder.getRoot(), "gone.txt");
		assertThrows(IOException.class,
				() -> FileUtils.ZipFiles(new File(folder.getRoot(), "backup.zip"), "root", missing));
	}

	@Test
	public void unzippingLeavesNoHandleOnTheArchive() throws Exception {
		File zip = folder.newFile("a.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("d/a.txt"));
		zos.write("导图".getBytes("UTF-8"));
		zos.close();
		File out = folder.newFolder("out");
		FileUtils.unZipFiles(zip, out.getPath() + "/");
		assertEquals("导图", new String(Files.readAllBytes(new File(out, "d/a.txt").toPath()), "UTF-8"));
		assertFalse(isOpen(zip));
	}
}
