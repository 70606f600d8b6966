// Stand-in for the native IM library's group status of the current user.
package io.rong.imlib.model;

public enum GroupStatus {
    IN_GROUP,
    NOT_IN_GROUP,
    DISMISSED
}
