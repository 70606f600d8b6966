package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群成员资料编辑权限; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupMemberInfoEditPermission {
    OWNER_OR_MANAGER_OR_SELF,
    OWNER_OR_SELF,
    SELF
}
