package cn.rongcloud.im.wrapper.friend.constants;

/** 好友申请类型; maps carry the ordinal. */
public enum RCIMIWFriendApplicationType {
    SENT
}
