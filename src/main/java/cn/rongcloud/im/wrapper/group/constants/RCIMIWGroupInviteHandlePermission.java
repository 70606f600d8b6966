package cn.rongcloud.im.wrapper.group.constants;

/**
 * 被邀请人处理权限; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupInviteHandlePermission {
    FREE,
    INVITEE_VERIFY
}
