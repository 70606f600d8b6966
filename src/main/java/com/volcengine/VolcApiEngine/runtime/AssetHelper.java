package com.volcengine.VolcApiEngine.runtime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;

/** Image arguments given as an image source ({"uri": a local file}) for a Bitmap parameter. */
public class AssetHelper {

    public interface BitmapCallback {
        void onResult(Exception e, Bitmap bitmap);
    }

    /** A BitmapTask for an image source with a uri, else null. */
    public static Object tryResolveReactImageResource(Object value) {
        if (value instanceof org.json.JSONObject && ((org.json.JSONObject) value).has("uri")) {
            return new BitmapTask(((org.json.JSONObject) value).optString("uri"));
        }
        return null;
    }

    /** Loads the bitmap on start; the callback gets it whether it is set before or after. */
    public static class BitmapTask {
        private final String uri;
        private BitmapCallback callback;
        private boolean done;
        private Exception error;
        private Bitmap bitmap;

        BitmapTask(String uri) {
            this.uri = uri;
        }

        public synchronized void setCallback(BitmapCallback callback) {
            this.callback = callback;
            deliver();
        }

        public synchronized void start() {
            String path = Uri.parse(uri).getPath();
            bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            error = bitmap == null ? new IOException("can't decode image " + uri) : null;
            done = true;
            deliver();
        }

        private void deliver() {
            if (done && callback != null) {
                callback.onResult(error, bitmap);
            }
        }
    }
}
