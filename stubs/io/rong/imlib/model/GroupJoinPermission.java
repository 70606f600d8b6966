// Stand-in for the native IM library's group join permissions.
package io.rong.imlib.model;

public enum GroupJoinPermission {
    OWNER_VERIFY,
    FREE,
    OWNER_OR_MANAGER_VERIFY,
    NO_ONE_ALLOWED
}
