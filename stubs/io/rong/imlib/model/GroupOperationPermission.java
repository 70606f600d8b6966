// Stand-in for the native IM library's group operation permissions.
package io.rong.imlib.model;

public enum GroupOperationPermission {
    OWNER,
    OWNER_OR_MANAGER,
    EVERYONE
}
