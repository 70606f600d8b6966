// Stand-in for the native IM library's group application directions.
package io.rong.imlib.model;

public enum GroupApplicationDirection {
    APPLICATION_SENT,
    APPLICATION_RECEIVED,
    INVITATION_SENT,
    INVITATION_RECEIVED
}
