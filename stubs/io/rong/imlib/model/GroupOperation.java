// Stand-in for the native IM library's group operations.
package io.rong.imlib.model;

public enum GroupOperation {
    CREATE,
    JOIN,
    KICK,
    QUIT,
    DISMISS,
    ADD_MANAGER,
    REMOVE_MANAGER,
    TRANSFER_OWNER
}
