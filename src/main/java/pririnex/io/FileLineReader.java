/*
 * Reads a UTF-8 text source line by line while still inside the constructor, handing each line and
 * its zero-based index to a subclass's readLine until it returns true or the input ends.
 */
package pririnex.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class FileLineReader {
	InputStream inf;
	public abstract boolean readLine(String str,int index);
	public FileLineReader(String filename) throws IOException
	{
		this(filename,'\n');
	}
	public FileLineReader(String filename,char split) throws IOException
	{
		inf = new FileInputStream(filename);
		try {
			// readLine runs during this superclass constructor, so subclass fields set in their
			// own initializers or constructor are not yet assigned when it is called.
			read(split);
		} finally {
			inf.close();
		}
	}
	public FileLineReader(InputStream in) throws IOException
	{
		this(in,'\n');
	}
	public FileLineReader(InputStream in,char split) throws IOException
	{
		this.inf=in;
		read(split);
	}
	public void read(char split) throws IOException
	{
		BufferedReader br=new BufferedReader(new InputStreamReader(inf,"UTF-8"));
		String str=null;
		int index=0;
		while ((str=br.readLine())!=null) {
			if(readLine(str,index))
				break;
			index++;
		}
	}
}
