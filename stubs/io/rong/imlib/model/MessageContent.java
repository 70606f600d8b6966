// Stand-in for the native IM library's message content base.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {}

    /** Decoding the bytes is left to the subclass's own constructor. */
    public MessageContent(byte[] data) {}

    public abstract byte[] encode();
}
