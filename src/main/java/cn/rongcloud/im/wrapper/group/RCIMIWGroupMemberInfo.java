package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;

import java.util.HashMap;
import java.util.Map;

/** 群成员信息类 */
public class RCIMIWGroupMemberInfo {
    private String userId;
    private String nickname;
    private String portraitUri;
    private RCIMIWGroupMemberRole role;
    private long joinedTime;
    private String extra;

    public RCIMIWGroupMemberInfo() {}

    public RCIMIWGroupMemberInfo(
            String userId,
            String nickname,
            String portraitUri,
            RCIMIWGroupMemberRole role,
            long joinedTime,
            String extra) {
        this.userId = userId;
        this.nickname = nickname;
        this.portraitUri = portraitUri;
        this.role = role;
        this.joinedTime = joinedTime;
        this.extra = extra;
    }

    /** A null role is left out; the role goes out as ordinal(). */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("nickname", nickname);
        map.put("portraitUri", portraitUri);
        if (role != null) {
            map.put("role", role.ordinal());
        }
        map.put("joinedTime", joinedTime);
        map.put("extra", extra);
        return map;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public RCIMIWGroupMemberRole getRole() {
        return role;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public String getExtra() {
        return extra;
    }
}
