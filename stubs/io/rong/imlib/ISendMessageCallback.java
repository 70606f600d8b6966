// Stand-in for the native IM library's callback of a message send.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface ISendMessageCallback {
    /** The message is stored and about to go out. */
    void onAttached(Message message);

    void onSuccess(Message message);

    void onError(Message message, int errorCode);

    abstract class Stub implements ISendMessageCallback {
    }
}
