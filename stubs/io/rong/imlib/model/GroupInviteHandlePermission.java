// Stand-in for the native IM library's invitee handling permissions.
package io.rong.imlib.model;

public enum GroupInviteHandlePermission {
    FREE,
    INVITEE_VERIFY
}
