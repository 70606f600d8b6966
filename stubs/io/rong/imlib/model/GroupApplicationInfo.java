// Stand-in for the native IM library's group application model.
package io.rong.imlib.model;

public class GroupApplicationInfo {
    private String groupId;
    private GroupMemberInfo joinMemberInfo;
    private GroupMemberInfo inviterInfo;
    private GroupMemberInfo operatorInfo;
    private GroupApplicationStatus status;
    private GroupApplicationDirection direction;
    private GroupApplicationType type;
    private long operationTime;
    private String reason;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public GroupMemberInfo getJoinMemberInfo() { return joinMemberInfo; }
    public void setJoinMemberInfo(GroupMemberInfo joinMemberInfo) { this.joinMemberInfo = joinMemberInfo; }
    public GroupMemberInfo getInviterInfo() { return inviterInfo; }
    public GroupMemberInfo getOperatorInfo() { return operatorInfo; }
    public GroupApplicationStatus getStatus() { return status; }
    public void setStatus(GroupApplicationStatus status) { this.status = status; }
    public GroupApplicationDirection getDirection() { return direction; }
    public GroupApplicationType getType() { return type; }
    public long getOperationTime() { return operationTime; }
    public String getReason() { return reason; }
}
