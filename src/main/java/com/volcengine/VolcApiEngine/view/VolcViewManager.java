package com.volcengine.VolcApiEngine.view;

/**
 * The native views the UI side shows, for "$View" calls on ids the bridge did not hand out. The UI
 * side of this app shows none (views the bridge hands out, such as the floating window's, are found
 * by their instance id), so no id names one here.
 */
public class VolcViewManager {

    public static Object getViewById(String id) {
        return null;
    }
}
