package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群成员角色; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupMemberRole {
    UNDEF,
    NORMAL,
    MANAGER,
    OWNER
}
