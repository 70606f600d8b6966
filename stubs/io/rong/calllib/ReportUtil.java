// Stand-in for the native call library's statistics reporter: writes each report to the Android log instead of the statistics server.
package io.rong.calllib;

import android.util.Log;

public class ReportUtil {
    private static final String LOG_TAG = "ReportUtil";

    public enum TAG {
        START_CALL,
        HANGUP_CALL,
        MODIFY_MEMBER,
        CALL_RINGING,
        ACCEPT_CALL,
        HANGUP_CALL_IN_CALL
    }

    public static void libRes(TAG tag, String keys, Object... values) {
        Log.i(LOG_TAG, "R " + tag + " " + pairs(keys, values));
    }

    public static void appError(TAG tag, int level, String keys, Object... values) {
        Log.e(LOG_TAG, "E" + level + " " + tag + " " + pairs(keys, values));
    }

    /**
     * Pairs the "|"-separated keys with the values in order: "code|callId", 0, "r1" gives
     * "code=0 callId=r1".
     */
    private static String pairs(String keys, Object... values) {
        String[] names = keys.split("\\|");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length && i < values.length; i++) {
            sb.append(i == 0 ? "" : " ").append(names[i]).append('=').append(values[i]);
        }
        return sb.toString();
    }
}
