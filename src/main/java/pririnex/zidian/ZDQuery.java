/*
 * Base for dictionary lookups that return lists of T. It holds the query text, an input-kind label
 * and a size, and declares three abstract query operations. It also offers helpers that sort raw
 * input: isWord and isPinyin both build on isEN and differ only on spaces, and isType accepts a
 * fixed set of bracketed repetition patterns.
 */
package pririnex.zidian;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ZDQuery<T> {

	public final String INPUT_ALL="全部";
	public final String INPUT_PIN_YIN="拼音";
	public final String INPUT_ZI_MU="字母";
	public final String INPUT_SUO_XIE="字母缩写";
	public final String INPUT_KEYS="关键字";
	public final String INPUT_KEY="单字";
	public final String INPUT_NUMBER="数字";
	public final String INPUT_CIXING="词形";

	String inputString;
	String inputType;
	long size;

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isNumeric(String str) {
		// The star allows zero digits, so an empty string also counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public abstract List<T> query(String inputString);

	public abstract List<T> queryBy(String key, Object word);

	public abstract List<T> queryAll();

	public boolean isPinyin(String inputString) {
		// Needs a space after the first character: "ni hao" is true, but " ni" with a leading
		// space is not.
		if (isEN(inputString) && inputString.indexOf(" ") > 0){
			return true;
		}
		return false;
	}

	// Bracketed word patterns such as 【AABB】
	public boolean isType(String inputString) {
		System.out.println(inputString);
		if (inputString.startsWith("【") && inputString.length() > 1) {
			// Drops the first and last characters whatever the last one is, so "【aabb】" becomes
			// "AABB"; a lone "【" is no pattern.
			inputString = inputString.substring(1, inputString.length() - 1).toUpperCase();
			System.out.println(inputString);
			// Only these exact shapes count once uppercased: "【abab】" passes, but "【ABCD】" fails.
			if (inputString.equals("AA")){
				return true;
			}
			if (inputString.equals("AAB")){
				return true;
			}
			if (inputString.equals("ABB")){
				return true;
			}
			if (inputString.equals("ABAB")){
				return true;
			}
			if (inputString.equals("AABB")){
				return true;
			}
			if (inputString.equals("AABC")){
				return true;
			}
			if (inputString.equals("ABCC")){
				return true;
			}
			if (inputString.equals("ABAC")){
				return true;
			}
			if (inputString.equals("ABCB")){
				return true;
			}
			if (inputString.equals("ABBC")){
				return true;
			}
			if (inputString.equals("ABCA")){
				return true;
			}
		}
		return false;
	}

	public boolean isWord(String inputString) {
		// Single-byte input with no space at all, so "hao" is a word and "ni hao" is not.
		if (isEN(inputString) && inputString.indexOf(" ") < 0){
			return true;
		}
		return false;
	}

	// True when every character takes a single byte in the default encoding
	public boolean isEN(String word) {
		try {
			// ISO-8859-1 maps each byte to one char, so k is the byte count; any multi-byte
			// character makes k exceed j.
			int k = new String(word.getBytes(), "8859_1").length();
			int j = word.length();
			if (j == k){
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return false;
	}
}
