/*
 * Writes UTF-8 text to a file or a given stream through an OutputStreamWriter wrapped around the
 * raw stream. String writes stay buffered in that writer until close, while byte-array writes are
 * decoded as UTF-8 and flushed at once. close must be called to push buffered text out and release
 * both streams.
 */
package pririnex.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class TextFileWriter
{

	OutputStream writer = null;
	OutputStreamWriter textWriter = null;

	public TextFileWriter(String filename) throws IOException
	{
		this(new File(filename));
	}

	/**
	 * createNewFile runs only when the parent directory was missing; otherwise FileOutputStream
	 * creates or truncates the file. A file that cannot be opened throws FileNotFoundException.
	 */
	public TextFileWriter(File f) throws IOException
	{
		try
		{
			if (!f.getAbsoluteFile().getParentFile().exists())
			{
				f.getAbsoluteFile().getParentFile().mkdirs();
				f.createNewFile();
			}
			System.out.println(f.getAbsolutePath());
			writer = new FileOutputStream(f);
			textWriter = new OutputStreamWriter(writer, "UTF-8");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public TextFileWriter(OutputStream op)
	{
		writer = op;
		try
		{
			textWriter = new OutputStreamWriter(writer, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public int write(byte[] buffer) throws IOException
	{
		// Malformed UTF-8 in buffer is decoded into replacement characters before being written.
		textWriter.write(new String(buffer, "UTF-8"));
		textWriter.flush();
		return 0;
	}

	public int write(String buffer) throws IOException
	{
		textWriter.write(buffer);
		return 0;
	}

	public void close() throws IOException
	{
		// Pending text is flushed first; closing textWriter also closes the underlying stream
		// before writer.close runs.
		textWriter.flush();
		textWriter.close();
		writer.close();
	}

	public void write(TextFileReader reader) throws IOException
	{
		// Copies all remaining text from the reader in 2048-char chunks without flushing, then
		// closes the reader.
		char[] cache = new char[2048];
		InputStreamReader rd = reader.getReader();
		while (true)
		{
			int rl = rd.read(cache);
			if (rl == -1)
				break;
			textWriter.write(cache, 0, rl);
		}
		rd.close();
	}

	public void writeln(String buffer) throws IOException
	{
		// The line ending is always a single \n, whatever the platform.
		textWriter.write(buffer);
		textWriter.write("\n");

	}
}
