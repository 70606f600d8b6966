package cn.rongcloud.im.wrapper.constants;

/** 消息类型; the ordinal is the "messageType" number of a message map. */
public enum RCIMIWMessageType {
    COMBINE_V2,
    NATIVE_CUSTOM,
    NATIVE_CUSTOM_MEDIA
}
