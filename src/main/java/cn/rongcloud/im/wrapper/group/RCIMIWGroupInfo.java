/*
 * Models a group's profile, permissions, owner and member data, and converts it into a
 * string-keyed map in one of two shapes. With no update keys set, toMap writes every field, with
 * enums as ordinals. After setUpdateKeys with a non-empty list, it writes only groupId plus the
 * properties named by those keys, found through a fixed key-to-field table and read by reflection.
 * The table, the field names and the full-map keys use the same strings, so renaming a field
 * requires editing the table as well. Call setUpdateKeys before toMap to get the partial shape.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupInviteHandlePermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberInfoEditPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupStatus;

import io.rong.imlib.model.GroupInfoKeys;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 群基本信息类 */
public class RCIMIWGroupInfo {
    private String groupId;
    private String groupName;
    private String portraitUri;
    private String introduction;
    private String notice;
    /**
     * Each permission enum is sent as its ordinal, so the numbers follow declaration order in that
     * enum.
     */
    private RCIMIWGroupJoinPermission joinPermission;
    private RCIMIWGroupOperationPermission removeMemberPermission;
    private RCIMIWGroupOperationPermission invitePermission;
    private RCIMIWGroupInviteHandlePermission inviteHandlePermission;
    private RCIMIWGroupOperationPermission groupInfoEditPermission;
    private RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission;
    /**
     * Stored by reference in the constructor and setter, and put into the map as the same object.
     * Later changes to the passed HashMap therefore show up in this object and in any map already
     * built.
     */
    private HashMap<String, String> extProfile;
    /**
     * From here through groupStatusUpdateTime the fields have getters but no setters, so only the
     * full constructor can give them values; the no-argument constructor leaves them null or zero.
     */
    private String creatorId;
    private String ownerId;
    private String remark;
    private long createTime;
    private int membersCount;
    private long joinedTime;
    private RCIMIWGroupMemberRole role;
    private RCIMIWGroupStatus groupStatus;
    private long groupStatusUpdateTime;
    /**
     * Not set by either constructor; while it stays null, toMap produces the full shape.
     */
    private List<GroupInfoKeys> updateKeys;

    public RCIMIWGroupInfo() {}

    /**
     * The parameter order differs from the field order: extProfile comes right after notice, ahead
     * of the permission enums. Nothing is defaulted or copied, and null enums stay null.
     */
    public RCIMIWGroupInfo(
            String groupId,
            String groupName,
            String portraitUri,
            String introduction,
            String notice,
            HashMap<String, String> extProfile,
            RCIMIWGroupJoinPermission joinPermission,
            RCIMIWGroupOperationPermission removeMemberPermission,
            RCIMIWGroupOperationPermission invitePermission,
            RCIMIWGroupInviteHandlePermission inviteHandlePermission,
            RCIMIWGroupOperationPermission groupInfoEditPermission,
            RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission,
            String creatorId,
            String ownerId,
            String remark,
            long createTime,
            int membersCount,
            long joinedTime,
            RCIMIWGroupMemberRole role,
            RCIMIWGroupStatus groupStatus,
            long groupStatusUpdateTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.portraitUri = portraitUri;
        this.introduction = introduction;
        this.notice = notice;
        this.extProfile = extProfile;
        this.joinPermission = joinPermission;
        this.removeMemberPermission = removeMemberPermission;
        this.invitePermission = invitePermission;
        this.inviteHandlePermission = inviteHandlePermission;
        this.groupInfoEditPermission = groupInfoEditPermission;
        this.memberInfoEditPermission = memberInfoEditPermission;
        this.creatorId = creatorId;
        this.ownerId = ownerId;
        this.remark = remark;
        this.createTime = createTime;
        this.membersCount = membersCount;
        this.joinedTime = joinedTime;
        this.role = role;
        this.groupStatus = groupStatus;
        this.groupStatusUpdateTime = groupStatusUpdateTime;
    }

    /**
     * The branch is chosen by updateKeys: null or empty gives the full map, anything else the
     * partial one. groupId is written in both shapes.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        if (updateKeys != null && !updateKeys.isEmpty()) {
            Map<String, String> updateKeysMapping = getGroupInfoKeyMap();
            // Worked case: updateKeys [NAME, NOTICE] yields a map with groupId, groupName and
            // notice. A duplicate key just rewrites the same entry, and keys absent from the table
            // are skipped.
            for (GroupInfoKeys key : updateKeys) {
                String propertyName = updateKeysMapping.get(key.getValue());
                if (propertyName != null) {
                    // Unlike the full branch, a null enum here is written as a key with a null
                    // value instead of being left out. A reflection failure also gives null.
                    map.put(propertyName, getPropertyValue(propertyName));
                }
            }
        } else {
            // Strings and extProfile go in even when null. Each enum goes in as its ordinal only
            // when non-null; otherwise its key is absent.
            map.put("groupName", groupName);
            map.put("portraitUri", portraitUri);
            map.put("introduction", introduction);
            map.put("notice", notice);
            map.put("extProfile", extProfile);
            if (joinPermission != null) {
                map.put("joinPermission", joinPermission.ordinal());
            }
            if (removeMemberPermission != null) {
                map.put("removeMemberPermission", removeMemberPermission.ordinal());
            }
            if (invitePermission != null) {
                map.put("invitePermission", invitePermission.ordinal());
            }
            if (inviteHandlePermission != null) {
                map.put("inviteHandlePermission", inviteHandlePermission.ordinal());
            }
            if (groupInfoEditPermission != null) {
                map.put("groupInfoEditPermission", groupInfoEditPermission.ordinal());
            }
            if (memberInfoEditPermission != null) {
                map.put("memberInfoEditPermission", memberInfoEditPermission.ordinal());
            }
            map.put("creatorId", creatorId);
            map.put("ownerId", ownerId);
            map.put("remark", remark);
            // Primitives are always written and boxed, so an unset time or count shows as 0.
            map.put("createTime", createTime);
            map.put("membersCount", membersCount);
            map.put("joinedTime", joinedTime);
            if (role != null) {
                map.put("role", role.ordinal());
            }
            if (groupStatus != null) {
                map.put("groupStatus", groupStatus.ordinal());
            }
            map.put("groupStatusUpdateTime", groupStatusUpdateTime);
        }
        return map;
    }

    /**
     * Builds a fresh table on each call, keyed by each GroupInfoKeys constant's getValue() string
     * so toMap can look up with key.getValue(). It has eleven entries, all for fields that have
     * setters, so read-only fields such as creatorId or membersCount cannot be selected through
     * update keys.
     */
    private static Map<String, String> getGroupInfoKeyMap() {
        Map<String, String> updateKeysMapping = new HashMap<>();
        updateKeysMapping.put(GroupInfoKeys.NAME.getValue(), "groupName");
        updateKeysMapping.put(GroupInfoKeys.PORTRAIT_URI.getValue(), "portraitUri");
        updateKeysMapping.put(GroupInfoKeys.INTRODUCTION.getValue(), "introduction");
        updateKeysMapping.put(GroupInfoKeys.NOTICE.getValue(), "notice");
        updateKeysMapping.put(GroupInfoKeys.JOIN_PERMISSION.getValue(), "joinPermission");
        updateKeysMapping.put(
                GroupInfoKeys.REMOVE_MEMBER_PERMISSION.getValue(), "removeMemberPermission");
        updateKeysMapping.put(GroupInfoKeys.INVITE_PERMISSION.getValue(), "invitePermission");
        updateKeysMapping.put(
                GroupInfoKeys.INVITE_HANDLE_PERMISSION.getValue(), "inviteHandlePermission");
        updateKeysMapping.put(
                GroupInfoKeys.GROUP_INFO_EDIT_PERMISSION.getValue(), "groupInfoEditPermission");
        updateKeysMapping.put(
                GroupInfoKeys.MEMBER_INFO_EDIT_PERMISSION.getValue(), "memberInfoEditPermission");
        updateKeysMapping.put(GroupInfoKeys.EXT_PROFILE.getValue(), "extProfile");
        return updateKeysMapping;
    }

    /**
     * Reads a declared field of the runtime class by name, forcing access because the fields are
     * private. Enum values become their ordinal to match the full map; any other value, including
     * the extProfile HashMap and null, is returned unchanged. A name with no matching field raises
     * NoSuchFieldException, which is printed and turned into null.
     */
    private Object getPropertyValue(String propertyName) {
        try {
            Field field = getClass().getDeclaredField(propertyName);
            field.setAccessible(true);
            Object value = field.get(this);
            if (value != null && value.getClass().isEnum()) {
                return ((Enum) value).ordinal();
            }
            return value;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public HashMap<String, String> getExtProfile() {
        return extProfile;
    }

    public void setExtProfile(HashMap<String, String> extProfile) {
        this.extProfile = extProfile;
    }

    public RCIMIWGroupJoinPermission getJoinPermission() {
        return joinPermission;
    }

    public void setJoinPermission(RCIMIWGroupJoinPermission joinPermission) {
        this.joinPermission = joinPermission;
    }

    public RCIMIWGroupOperationPermission getRemoveMemberPermission() {
        return removeMemberPermission;
    }

    public void setRemoveMemberPermission(
            RCIMIWGroupOperationPermission removeMemberPermission) {
        this.removeMemberPermission = removeMemberPermission;
    }

    public RCIMIWGroupOperationPermission getInvitePermission() {
        return invitePermission;
    }

    public void setInvitePermission(RCIMIWGroupOperationPermission invitePermission) {
        this.invitePermission = invitePermission;
    }

    public RCIMIWGroupInviteHandlePermission getInviteHandlePermission() {
        return inviteHandlePermission;
    }

    public void setInviteHandlePermission(
            RCIMIWGroupInviteHandlePermission inviteHandlePermission) {
        this.inviteHandlePermission = inviteHandlePermission;
    }

    public RCIMIWGroupOperationPermission getGroupInfoEditPermission() {
        return groupInfoEditPermission;
    }

    public void setGroupInfoEditPermission(
            RCIMIWGroupOperationPermission groupInfoEditPermission) {
        this.groupInfoEditPermission = groupInfoEditPermission;
    }

    public RCIMIWGroupMemberInfoEditPermission getMemberInfoEditPermission() {
        return memberInfoEditPermission;
    }

    public void setMemberInfoEditPermission(
            RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission) {
        this.memberInfoEditPermission = memberInfoEditPermission;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public RCIMIWGroupMemberRole getRole() {
        return role;
    }

    public RCIMIWGroupStatus getGroupStatus() {
        return groupStatus;
    }

    public long getGroupStatusUpdateTime() {
        return groupStatusUpdateTime;
    }

    /**
     * Passing null or an empty list restores the full-map shape of toMap. The list is kept by
     * reference, so later changes to it alter what toMap writes.
     */
    public void setUpdateKeys(List<GroupInfoKeys> updateKeys) {
        this.updateKeys = updateKeys;
    }
}
