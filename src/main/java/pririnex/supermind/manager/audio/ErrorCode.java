/*
 * Integer result codes for audio operations, with a lookup that turns a code into a short English
 * message.
 */
package pririnex.supermind.manager.audio;

import android.content.Context;
import android.content.res.Resources;

public class ErrorCode {
    /** Success. */
    public static final int SUCCESS = 1;
    
    /** unknown error. */
    public static final int E_UNKOWN = -3;
    
    /** SDcard not exist. */
    public static final int E_NOSDCARD = -1;
    
    /** is in state recording. */
    public static final int E_STATE_RECODING = -2;
    
    public static String getErrorInfo(
            Context context,
            int errorCode)
                    throws Resources.NotFoundException {
        String errorInfo = "";
        switch (errorCode) {
        case SUCCESS:
            errorInfo = "success";
            break;
        case E_NOSDCARD:
            errorInfo = "no sdcard";
            break;
        case E_STATE_RECODING:
            errorInfo = "record error";
            break;
        // Any code without its own case, E_UNKOWN included, falls through to "other error".
        default:
            errorInfo = "other error";
        }
        return errorInfo;
    }
}
