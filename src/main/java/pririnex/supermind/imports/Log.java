/*
 * Each tagged message goes to logcat and also to a text file on external storage, prefixed with
 * the local time; file errors are ignored.
 */
package pririnex.supermind.imports;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Log {

	static long timestamp = 0;
	
	static FileOutputStream out; 
	static void write(String text) throws IOException{
		if(out ==null)
			out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/supermind.log.txt");
		else if((System.currentTimeMillis()-timestamp)>10000){
			out.close();
			out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/supermind.log.txt");
		}
		timestamp = System.currentTimeMillis();
		out.write(text.getBytes());
	}
	
	public static void log(String tag,String text){
		android.util.Log.i(tag, text);
		try {
			write("\n[");
			write(new Date().toLocaleString());
			write("] [");
			write(tag);
			write("] ");
			write(text);
		} catch (Exception e) {
		}
	}
}
