package com.volcengine.VolcApiEngine.logger;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The plugin's log: printf-style messages (%d, %f, %b, %s) written through android.util.Log.
 */
public class VolcLogger {
    private static final String TAG = "VolcApiEngine";
    private static final VolcLogger INSTANCE = new VolcLogger();

    private VolcLogger() {
    }

    public static VolcLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    // Plain text (no arguments) is written as it is, so a stray '%' in it is kept.
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
