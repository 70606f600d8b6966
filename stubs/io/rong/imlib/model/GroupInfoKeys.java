// Stand-in for the native IM library's keys of changed group info properties.
package io.rong.imlib.model;

public enum GroupInfoKeys {
    NAME("name"),
    PORTRAIT_URI("portraitUri"),
    INTRODUCTION("introduction"),
    NOTICE("notice"),
    JOIN_PERMISSION("joinPermission"),
    REMOVE_MEMBER_PERMISSION("removeMemberPermission"),
    INVITE_PERMISSION("invitePermission"),
    INVITE_HANDLE_PERMISSION("inviteHandlePermission"),
    GROUP_INFO_EDIT_PERMISSION("groupInfoEditPermission"),
    MEMBER_INFO_EDIT_PERMISSION("memberInfoEditPermission"),
    EXT_PROFILE("extProfile");

    private final String value;

    GroupInfoKeys(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
