// Stand-in for the native IM library's group member roles (UNDEF asks for every role).
package io.rong.imlib.model;

public enum GroupMemberRole {
    UNDEF,
    NORMAL,
    MANAGER,
    OWNER
}
