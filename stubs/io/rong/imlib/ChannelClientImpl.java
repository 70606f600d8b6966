// Stand-in for the native IM library's adapters from the IM service's callbacks to the public ones.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

public class ChannelClientImpl {
    public static class ResultCallback<T> {
        private final IRongCoreCallback.ResultCallback<T> callback;

        public ResultCallback(IRongCoreCallback.ResultCallback<T> callback) {
            this.callback = callback;
        }

        public void onSuccess(T t) {
            callback.onSuccess(t);
        }

        public void onError(int code) {
            callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
        }
    }

    /** Collects a list delivered in parts (onProgress) and hands it on whole at onComplete. */
    public static class ProgressResultCallback<T> {
        private final IRongCoreCallback.ResultCallback<List<T>> callback;
        private final List<T> items = new ArrayList<>();

        public ProgressResultCallback(IRongCoreCallback.ResultCallback<List<T>> callback) {
            this.callback = callback;
        }

        public void onProgress(List<T> part) {
            items.addAll(part);
        }

        public void onComplete() {
            callback.onSuccess(items);
        }

        public void onError(int code) {
            callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
        }
    }
}
