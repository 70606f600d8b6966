// Stand-in for the RTC library's logger: writes to the Android log.
package cn.rongcloud.rtc.core;

import android.util.Log;

public class Logging {

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
