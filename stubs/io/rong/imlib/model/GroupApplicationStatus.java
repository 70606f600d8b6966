// Stand-in for the native IM library's group application states.
package io.rong.imlib.model;

public enum GroupApplicationStatus {
    MANAGER_UNHANDLED,
    MANAGER_REFUSED,
    INVITEE_UNHANDLED,
    INVITEE_REFUSED,
    JOINED,
    EXPIRED
}
