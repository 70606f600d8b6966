package com.volcengine.VolcApiEngine.view;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The native views the UI side shows, by id, for "$View" calls on ids the bridge did not create. */
public class VolcViewManager {
    private static final Map<String, View> views = new ConcurrentHashMap<>();

    public static void putView(String id, View view) {
        views.put(id, view);
    }

    public static Object getViewById(String id) {
        return id == null ? null : views.get(id);
    }
}
