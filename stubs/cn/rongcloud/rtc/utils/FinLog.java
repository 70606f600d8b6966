// Stand-in for the RTC library's file logger: writes to the Android log.
package cn.rongcloud.rtc.utils;

import android.util.Log;

public class FinLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
