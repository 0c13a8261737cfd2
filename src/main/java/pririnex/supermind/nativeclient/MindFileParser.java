/*
 * Splits submitted text into marker-delimited blocks and caches each block's joined content in a
 * static map shared by all instances. parse clears that map first, so only the latest parse's
 * blocks remain, and returns the keys of opening markers, one per line. get, set and remove let
 * page scripts read and change the cache directly.
 */
package pririnex.supermind.nativeclient;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits text into blocks delimited by "/*-key{*&#47;" and "/*}key-*&#47;" markers
 * and caches each block's content under id + key.
 */
public class MindFileParser {
	
	final static Map<String, String> values = new HashMap<String, String>();
 

	String id;
	int index;
	StringBuffer result;
	@JavascriptInterface
	public String parse (String id,String html) throws IOException {
		
		this.id = id;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(html.getBytes("UTF-8"))));
		String line = null;
		values.clear();
		this.index = 0;
		result = new StringBuffer();
		while ((line = reader.readLine()) != null) {
			readLine(line);
		}
		reader.close();
		String str = result.toString();
		Log.i(MindFileParser.this.getClass().getSimpleName(),"list \n" + str);
		return str;
	}
	
	private StringBuffer sb;

	private void readLine(String line) {
		if(line.startsWith("/*-") && line.endsWith("{*/")){
			String key = line.substring(3, line.length() - 3).trim();
			Log.i("MindFileParser","}key " + key);
			result.append(key).append("\n");
			sb = new StringBuffer();
		}else if(line.startsWith("/*}") && line.endsWith("-*/")){
			String key = line.substring(3, line.length() - 3);
			Log.i("MindFileParser","key{ " + key);
			set(id+key,sb.toString());
			sb = null;
			index++;
		}else{
			// Lines outside a block are dropped, and block lines are joined without newline
			// separators.
			if(sb != null) sb.append(line);
		}
	}
	@JavascriptInterface
	public String get(String id) {
		Log.i(MindFileParser.this.getClass().getSimpleName(),"cache get " + id);
		return values.get(id);
	}

	@JavascriptInterface
	public void set(String id, String value) {
		Log.i(MindFileParser.this.getClass().getSimpleName(),"cache set " + id);
		values.put(id, value);
	}

	@JavascriptInterface
	public void remove(String id) {
		Log.i(MindFileParser.this.getClass().getSimpleName(),"cache remove " + id);
		values.remove(id);
	}
}
