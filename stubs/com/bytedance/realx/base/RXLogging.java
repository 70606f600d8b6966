// Stand-in for the media SDK's logger: writes to Android's log.
package com.bytedance.realx.base;

import android.util.Log;

public final class RXLogging {
    private RXLogging() {}

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
