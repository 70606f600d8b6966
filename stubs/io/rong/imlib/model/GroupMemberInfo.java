// Stand-in for the native IM library's group member model.
package io.rong.imlib.model;

public class GroupMemberInfo {
    private String userId;
    private String nickname;
    private GroupMemberRole role;
    private long joinTime;

    public GroupMemberInfo() {}

    public GroupMemberInfo(String userId, GroupMemberRole role, long joinTime) {
        this.userId = userId;
        this.role = role;
        this.joinTime = joinTime;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public GroupMemberRole getRole() { return role; }
    public void setRole(GroupMemberRole role) { this.role = role; }
    public long getJoinTime() { return joinTime; }
    public void setJoinTime(long joinTime) { this.joinTime = joinTime; }
}
