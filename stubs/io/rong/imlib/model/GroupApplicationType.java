// Stand-in for the native IM library's group application types.
package io.rong.imlib.model;

public enum GroupApplicationType {
    APPLICATION,
    INVITATION
}
