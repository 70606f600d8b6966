package cn.rongcloud.im.wrapper.friend.constants;

/** 好友类型; maps carry the ordinal. */
public enum RCIMIWFriendType {
    BOTH
}
