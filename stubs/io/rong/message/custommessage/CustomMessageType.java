// Stand-in for the native IM library's kinds of custom message.
package io.rong.message.custommessage;

public enum CustomMessageType {
    NORMAL,
    MEDIA
}
