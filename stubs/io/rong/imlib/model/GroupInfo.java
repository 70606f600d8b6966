// Stand-in for the native IM library's group info model.
package io.rong.imlib.model;

import java.util.Map;

public class GroupInfo {
    private String groupId;
    private String groupName;
    private String portraitUri;
    private String introduction;
    private String notice;
    private Map<String, String> extProfile;
    private GroupJoinPermission joinPermission;
    private GroupOperationPermission removeMemberPermission;
    private GroupOperationPermission invitePermission;
    private GroupInviteHandlePermission inviteHandlePermission;
    private GroupOperationPermission groupInfoEditPermission;
    private GroupMemberInfoEditPermission memberInfoEditPermission;
    private String creatorId;
    private String ownerId;
    private String remark;
    private long createTime;
    private int membersCount;
    private long joinedTime;
    private GroupMemberRole role;
    private GroupStatus groupStatus;
    private long groupStatusUpdateTime;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getPortraitUri() { return portraitUri; }
    public String getIntroduction() { return introduction; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public Map<String, String> getExtProfile() { return extProfile; }
    public void setExtProfile(Map<String, String> extProfile) { this.extProfile = extProfile; }
    public GroupJoinPermission getJoinPermission() { return joinPermission; }
    public void setJoinPermission(GroupJoinPermission joinPermission) { this.joinPermission = joinPermission; }
    public GroupOperationPermission getRemoveMemberPermission() { return removeMemberPermission; }
    public GroupOperationPermission getInvitePermission() { return invitePermission; }
    public void setInvitePermission(GroupOperationPermission invitePermission) { this.invitePermission = invitePermission; }
    public GroupInviteHandlePermission getInviteHandlePermission() { return inviteHandlePermission; }
    public GroupOperationPermission getGroupInfoEditPermission() { return groupInfoEditPermission; }
    public GroupMemberInfoEditPermission getMemberInfoEditPermission() { return memberInfoEditPermission; }
    public String getCreatorId() { return creatorId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getRemark() { return remark; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getMembersCount() { return membersCount; }
    public void setMembersCount(int membersCount) { this.membersCount = membersCount; }
    public long getJoinedTime() { return joinedTime; }
    public GroupMemberRole getRole() { return role; }
    public void setRole(GroupMemberRole role) { this.role = role; }
    public GroupStatus getGroupStatus() { return groupStatus; }
    public long getGroupStatusUpdateTime() { return groupStatusUpdateTime; }
}
