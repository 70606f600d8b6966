// Stand-in for the native IM library's group member info edit permissions.
package io.rong.imlib.model;

public enum GroupMemberInfoEditPermission {
    OWNER_OR_MANAGER_OR_SELF,
    OWNER_OR_SELF,
    SELF
}
