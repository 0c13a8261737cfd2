package pririnex.io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteFileWriter
{
	OutputStream writer=null;
	
	public ByteFileWriter(String filename)
	{
		// If the file cannot be opened, writer stays null and write() and close() then do nothing.
		try {
			writer=new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public ByteFileWriter(OutputStream out)
	{
		writer=out;
	}
	public int write(byte[] buffer) 
	{
		try {
			if(writer!=null&&buffer!=null)
				writer.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Always returns 0, whether or not bytes were written.
		return 0;
	}
	public void close() 
	{
		try {
			if(writer!=null)
				writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
