package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群操作权限; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupOperationPermission {
    OWNER,
    OWNER_OR_MANAGER,
    EVERYONE
}
