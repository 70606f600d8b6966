/*
 * Friend relation type enum, with NONE as its only constant.
 */
package cn.rongcloud.im.wrapper.friend.constants;

/** 好友关系类型. */
public enum RCIMIWFriendRelationType {
    NONE
}
