package cn.rongcloud.im.wrapper.friend.constants;

/** 好友申请状态; maps carry the ordinal. */
public enum RCIMIWFriendApplicationStatus {
    UNHANDLED
}
