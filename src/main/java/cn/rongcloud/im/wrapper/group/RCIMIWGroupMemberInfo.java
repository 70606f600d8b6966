/*
 * Holds one group member's id, nickname, role and join time; RCIMIWGroupConverter builds it from
 * the native member and toMap flattens it.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;

import java.util.HashMap;
import java.util.Map;

/** 群成员信息类 */
public class RCIMIWGroupMemberInfo {
    private String userId;
    private String nickname;
    private RCIMIWGroupMemberRole role;
    private long joinedTime;

    /**
     * Leaves every field unset: the strings and role are null, and joinedTime is 0.
     */
    public RCIMIWGroupMemberInfo() {}

    public RCIMIWGroupMemberInfo(
            String userId, String nickname, RCIMIWGroupMemberRole role, long joinedTime) {
        this.userId = userId;
        this.nickname = nickname;
        this.role = role;
        this.joinedTime = joinedTime;
    }

    /** A null role is left out; the role goes out as ordinal(). */
    public Map<String, Object> toMap() {
        // userId and nickname are put even when null, unlike role, and joinedTime always goes in
        // as a boxed long.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("nickname", nickname);
        if (role != null) {
            map.put("role", role.ordinal());
        }
        map.put("joinedTime", joinedTime);
        return map;
    }
}
