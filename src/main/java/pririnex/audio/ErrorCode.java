/*
 * Integer status codes, with a switch that maps each code to a short English message.
 */
package pririnex.audio;

import android.content.Context;
import android.content.res.Resources;

public class ErrorCode {
	public static final int SUCCESS = 1;
	public static final int E_NOSDCARD = -1;
	public static final int E_STATE_RECODING = -2;
	public static final int E_UNKOWN = -3;

	public static String getErrorInfo(Context context, int errorCode) throws Resources.NotFoundException {
		String curErrorInfo = "";
		switch (errorCode) {
		case SUCCESS:
			curErrorInfo= "success";
			break;
		case E_NOSDCARD:
			curErrorInfo= "no sdcard";
			break;
		case E_STATE_RECODING:
			curErrorInfo= "record error";
			break;
		// E_UNKOWN has no case of its own, so -3, like any unlisted code, yields "other error".
		default:
			curErrorInfo= "other error";break;
		}
		return curErrorInfo;
	}

}
