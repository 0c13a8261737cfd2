/*
 * Static helpers for the client: shuffling of lists and random picks from lists and JSON arrays,
 * string masking, MD5 hex digests, epoch-second time, and formatting of durations, weekdays and
 * relative times as Chinese text. LoginService uses time for login ages and MD5 for request
 * signatures. The methods keep no state of their own between calls, though some change the list or
 * array they are given.
 */
package com.pririnex.client.core;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作集合类
 */
public class Utils {

	/**
	 * 传入字符，除空格外的字符都变成*
	 * 
	 * @param str
	 * @return
	 */
	public static String maskString(String str) {
		// Only the ASCII space is kept, so tabs and other characters become '*'; e.g. "ab c" gives
		// "** *", and a null str throws NullPointerException.
		char[] a = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if (a[i] != ' ') {
				a[i] = '*';
			}
		}
		return new String(a);
	}

	/**
	 * 对一个列表进行随机交换
	 */
	public static void random(List l, int radomCount) {
		// Each pass swaps two independently drawn indexes, which may be equal, so some passes
		// change nothing; the list must be non-empty when radomCount is positive.
		for (int i = 0; i < radomCount; i++) {
			int i1 = (int) (Math.random() * l.size());
			int i2 = (int) (Math.random() * l.size());
			swapObject(l, i1, i2);
		}
	}

	/**
	 * 返回一个没有选择过的 JSON ，至于如何处理该JSON，请根据业务逻辑自行决定
	 * 该函数会在返回的JSON上打上一个op标记，表示已经选择过。 如果需要重置，请重置服务端返回的数组
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static JSONObject randomJsonObject(JSONArray jsonArray)
			throws JSONException {
		return randomJsonObject(jsonArray, 0);
	}

	public static JSONObject randomJsonObject(JSONArray jsonArray, int tries)
			throws JSONException {
		tries = tries + 1;
		int randomIndex = (int) (Math.random() * jsonArray.length());
		JSONObject jsonObject2 = jsonArray.getJSONObject(randomIndex);
		// Retries while the pick already carries "op", with at most jsonArray.length() draws in
		// all; once they run out, the last pick is returned even if it is marked. An empty array
		// throws JSONException from getJSONObject.
		if (tries < jsonArray.length() && jsonObject2.has("op")) {
			jsonObject2 = randomJsonObject(jsonArray, tries);
		}
		// Changes the element inside the caller's array, so later calls on the same array avoid
		// it.
		jsonObject2.put("op", true);
		return jsonObject2;
	}

	/**
	 * 根据一个坐标，随机出一个不等于该坐标的下标
	 * 
	 * @param max
	 * @param ammitIndex
	 * @return
	 */
	public static int randomIndex(int max, int ammitIndex) {
		// Redraws until the index differs from ammitIndex, so max must be at least 2 when
		// ammitIndex lies in [0, max); e.g. max 3 and ammitIndex 1 return 0 or 2.
		int randomCho = (int) (Math.random() * max);
		if (randomCho == ammitIndex) {
			randomCho = randomIndex(max, ammitIndex);
		}
		return randomCho;
	}

	/**
	 * 交换一个列表中的两个对象
	 * 
	 * @param l
	 * @param p1
	 * @param p2
	 */
	public static void swapObject(List l, int p1, int p2) {
		Object o1 = l.get(p1);
		l.set(p1, l.get(p2));
		l.set(p2, o1);
	}

	/**
	 * A null date means now, which normally gives "0秒前".
	 */
	public static String formatDate(Date date) {
		// formatDate(long) expects seconds
		return (formatDate((date != null ? date : new Date()).getTime() / 1000));
	}

	/**
	 * @param time
	 *            秒
	 * @return
	 */
	public static String format(int time) {
		// Minutes are not wrapped into hours: 3725 seconds gives "62:05".
		int minute = time / 60;
		int seconds = time % 60;
		return (minute < 10 ? "0" : "") + minute + ":"
				+ (seconds < 10 ? "0" : "") + seconds;
	}

	public static String getWeekOfDate(Date dt, boolean ch) {
		String[] weekDays1 = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		String[] weekDays2 = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// ch true selects the short 周 names, false the full 星期 names.
		String[] weekDays = ch ? weekDays2 : weekDays1;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the arrays from Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/***
	 * 获取当前系统时间（秒）
	 * 
	 * @return
	 */
	public static int time() {
		// Epoch seconds are cast to int, so the value holds only while they stay below
		// Integer.MAX_VALUE.
		return (int) (new Date().getTime() / 1000);
	}

	public static String MD5(String md5) {
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// between platforms.
		return toMD5(md5.getBytes());
	}

	public static String toMD5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(bytes);
			StringBuffer stringBuffer = new StringBuffer();
			for (byte a : algorithm.digest()) {
				// Masking with 0xff and using %02x give two lowercase digits per byte, 32
				// characters in all for MD5.
				String format = String.format("%02x", a & 0xff);
				stringBuffer.append(format);
			}

			return stringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if the digest throws, for example when MD5 is unavailable.
		return null;

	}

	/**
	 * Unlike toMD5 this does not pad, and it appends separator after every byte including the
	 * last: {0x0a, 0xff} with ":" gives "a:ff:".
	 */
	private static String toHexString(byte[] b, String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte b1 : b) {
			sb.append(Integer.toHexString(b1 & 0xff) + separator);
		}
		return sb.toString();
	}

	public static String formatDate(long seconds) {

		// A positive time means seconds in the past and a negative one the future; each branch
		// below checks a wider range than the one before, so their order matters.
		long time = (new Date().getTime() / 1000 - seconds);
		// Prints the difference to stdout on every call.
		System.out.println(" time: " + time);
		// More than a week ahead shows the date with a 后 suffix.
		if (time < -3600 * 24 * 7) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"MM-dd后", Locale.CHINA);
			Date date2 = new Date();
			date2.setTime(seconds * 1000);
			return simpleDateFormat.format(date2);
		}

		if (time < -3600 * 24) {
			return new Long(-time / (3600 * 24)).intValue() + "天后";
		}
		if (time < -3600) {
			return new Long(-time / (3600)).intValue() + "小时后";
		}

		// Boundaries are strict: exactly -60 falls through to "60秒后".
		if (time < -60) {
			return new Long(-time / (60)).intValue() + "分钟后";
		}

		if (time < 0) {
			return -time + "秒后";
		}
		if (time < 60) {
			return time + "秒前";
		}
		if (time < 3600) {
			return new Long(time / (60)).intValue() + "分钟前";
		}
		// E.g. 5400 seconds ago fails the 3600 check and gives 5400/3600 = 1, "1小时前".
		if (time < 3600 * 24) {
			return new Long(time / (3600)).intValue() + "小时前";
		}
		if (time < 3600 * 24 * 7) {
			return new Long(time / (3600 * 24)).intValue() + "天前";
		}
		// Between one week and 30 days counts whole weeks, so 20 days gives "2周前".
		if (time < 3600 * 24 * 30) {
			return (new Long(time / (3600 * 24 * 7))).intValue() + "周前";
		}
		// 3600*24*365*7 is about 2.2e8, within int range; ages from 30 days up to seven years show
		// month and day.
		if (time < 3600 * 24 * 365 * 7) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日",
					Locale.CHINA);
			Date date2 = new Date();
			date2.setTime(seconds * 1000);
			return simpleDateFormat.format(date2);
		}

		// Ages past seven years show only MM-dd, with no year.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd",
				Locale.CHINA);
		Date date2 = new Date();
		date2.setTime(seconds * 1000);
		return simpleDateFormat.format(date2);

	}

}
