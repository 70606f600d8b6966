package cn.rongcloud.im.wrapper.utils;

import android.util.Log;

/** The wrapper's log, written to Android's log under the tag "RCIMWrapper". */
public class RCWrapperLog {
    public static final String TAG = "RCIMWrapper";

    /** A caller's parameter was null, missing or invalid. */
    public static void logParamsError(String method, String detail) {
        Log.e(TAG, "[" + method + "] params error: " + detail);
    }

    public static void logE(String method, String key, String value) {
        Log.e(TAG, "[" + method + "] " + key + ": " + value);
    }

    public static void logT(String method, String key, int value) {
        Log.i(TAG, "[" + method + "] " + key + ": " + value);
    }
}
