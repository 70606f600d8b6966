// Stand-in for the native IM library's public callback types.
package io.rong.imlib;

import java.util.List;

public interface IRongCoreCallback {
    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode e);
    }

    /** One page of results and the token of the next page ("" after the last). */
    abstract class PageResultCallback<T> {
        public abstract void onSuccess(List<T> data, String nextPageToken);

        public abstract void onError(IRongCoreEnum.CoreErrorCode e);
    }

    /** The IM service's side of a page query: numeric error codes become CoreErrorCode. */
    class DefaultPageResultCallback<T> {
        private final PageResultCallback<T> callback;

        public DefaultPageResultCallback(PageResultCallback<T> callback) {
            this.callback = callback;
        }

        public void onSuccess(List<T> data, String nextPageToken) {
            callback.onSuccess(data, nextPageToken);
        }

        public void onError(int code) {
            callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
        }
    }
}
