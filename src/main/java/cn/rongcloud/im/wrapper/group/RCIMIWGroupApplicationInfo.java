/*
 * Holds one group application (group id, three member infos, status, direction, type, operation
 * time and reason), filled only through setters since there is no explicit constructor. Object
 * fields start as null and operationTime as zero. toMap turns it into a string-keyed map,
 * delegating each non-null member info to that object's own toMap and writing enums as ordinals.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationDirection;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationStatus;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationType;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWGroupApplicationInfo {
    private String groupId;
    /**
     * All three member infos share one type; which role each plays is given only by the field it
     * sits in.
     */
    private RCIMIWGroupMemberInfo joinMemberInfo;
    private RCIMIWGroupMemberInfo inviterInfo;
    private RCIMIWGroupMemberInfo operatorInfo;
    private RCIMIWGroupApplicationStatus status;
    private RCIMIWGroupApplicationDirection direction;
    private RCIMIWGroupApplicationType type;
    private long operationTime;
    private String reason;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public RCIMIWGroupMemberInfo getJoinMemberInfo() {
        return joinMemberInfo;
    }

    public void setJoinMemberInfo(RCIMIWGroupMemberInfo joinMemberInfo) {
        this.joinMemberInfo = joinMemberInfo;
    }

    public RCIMIWGroupMemberInfo getInviterInfo() {
        return inviterInfo;
    }

    public void setInviterInfo(RCIMIWGroupMemberInfo inviterInfo) {
        this.inviterInfo = inviterInfo;
    }

    public RCIMIWGroupMemberInfo getOperatorInfo() {
        return operatorInfo;
    }

    public void setOperatorInfo(RCIMIWGroupMemberInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public RCIMIWGroupApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(RCIMIWGroupApplicationStatus status) {
        this.status = status;
    }

    public RCIMIWGroupApplicationDirection getDirection() {
        return direction;
    }

    public void setDirection(RCIMIWGroupApplicationDirection direction) {
        this.direction = direction;
    }

    public RCIMIWGroupApplicationType getType() {
        return type;
    }

    public void setType(RCIMIWGroupApplicationType type) {
        this.type = type;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        // A null member info or enum leaves its key out of the map entirely, unlike the friend
        // application map, which keeps such keys with null values. Readers must treat absence as
        // unset.
        if (joinMemberInfo != null) {
            map.put("joinMemberInfo", joinMemberInfo.toMap());
        }
        if (inviterInfo != null) {
            map.put("inviterInfo", inviterInfo.toMap());
        }
        if (operatorInfo != null) {
            map.put("operatorInfo", operatorInfo.toMap());
        }
        // The ordinal depends on declaration order in the enum, so reordering its constants
        // changes the number written here.
        if (status != null) {
            map.put("status", status.ordinal());
        }
        if (direction != null) {
            map.put("direction", direction.ordinal());
        }
        if (type != null) {
            map.put("type", type.ordinal());
        }
        // operationTime, groupId and reason are written unconditionally, so groupId and reason
        // appear as keys even when null; operationTime is 0 if never set.
        map.put("operationTime", operationTime);
        map.put("reason", reason);
        return map;
    }
}
