/*
 * Reads an entire UTF-8 text source, given as a path, File or InputStream, into one String.
 */
package pririnex.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TextFileReader {
	/**
	 * Set only by the path and File constructors; after the InputStream constructor getInputStream
	 * returns null.
	 */
	InputStream inputStream=null;
	InputStreamReader reader=null;
	public TextFileReader(String fin) throws FileNotFoundException, UnsupportedEncodingException
	{
		inputStream = new FileInputStream(fin);	
		reader=new InputStreamReader(inputStream,"UTF-8");
	}
	public TextFileReader(File fin) throws FileNotFoundException, UnsupportedEncodingException
	{

		inputStream = new FileInputStream(fin);
		reader=new InputStreamReader(inputStream,"UTF-8");
	}
	public TextFileReader(InputStream inputStream) throws UnsupportedEncodingException
	{
		reader=new InputStreamReader(inputStream,"UTF-8");
	}
	public String read()
	{
		// Appends 2048-char chunks until end of input; an IOException is printed and yields null,
		// and the reader is not closed here.
		StringBuffer sb=new StringBuffer();
		try {
			char[] cache=new char[2048];
			while(true)
			{
				int rl=reader.read(cache);
				if(rl==-1) break;
				sb.append(cache, 0, rl);
			}
			return sb.toString();				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			
		return null;
	}
	public InputStream getInputStream()
	{
		return inputStream;
	}
	/**
	 * TextFileWriter.write(TextFileReader) reads from this reader directly and closes it.
	 */
	public InputStreamReader getReader()
	{
		return reader;
	}
}
