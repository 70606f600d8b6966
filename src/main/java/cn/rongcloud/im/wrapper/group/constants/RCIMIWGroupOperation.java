package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群操作; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupOperation {
    CREATE,
    JOIN,
    KICK,
    QUIT,
    DISMISS,
    ADD_MANAGER,
    REMOVE_MANAGER,
    TRANSFER_OWNER
}
