/*
 * Carries one friend application (the other user's id, name and portrait, its type, status, friend
 * type, operation time and remark) and flattens it into a string-keyed map. Enum fields start as
 * SENT, UNHANDLED and BOTH, and the full constructor falls back to the same values when given
 * null. The setters store whatever they receive, null included. toMap reads the current field
 * values, so call it after all setters have run.
 */
package cn.rongcloud.im.wrapper.friend;

import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendApplicationStatus;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendApplicationType;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendType;

import java.util.HashMap;
import java.util.Map;

/** 好友申请信息类 */
public class RCIMIWFriendApplicationInfo {

    private String userId;
    private String portrait;
    private String name;
    /**
     * These defaults apply to the no-argument constructor; the full constructor reapplies them for
     * null arguments.
     */
    private RCIMIWFriendApplicationType applicationType =
            RCIMIWFriendApplicationType.SENT;
    private RCIMIWFriendApplicationStatus applicationStatus =
            RCIMIWFriendApplicationStatus.UNHANDLED;
    private RCIMIWFriendType friendType = RCIMIWFriendType.BOTH;
    /**
     * Stays zero until set, for example after the no-argument constructor.
     */
    private long operationTime;
    private String remark;

    public RCIMIWFriendApplicationInfo() {}

    /**
     * The parameters take name before portrait, the reverse of the field order, so positional
     * callers must pass them in this order.
     */
    public RCIMIWFriendApplicationInfo(
            String userId,
            String name,
            String portrait ,
            RCIMIWFriendApplicationType applicationType ,
            RCIMIWFriendApplicationStatus applicationStatus ,
            RCIMIWFriendType friendType ,
            long operationTime,
            String remark) {
        this.userId = userId;
        this.name = name;
        this.portrait = portrait;
        this.applicationType =
                applicationType != null ? applicationType : RCIMIWFriendApplicationType.SENT;
        this.applicationStatus =
                applicationStatus != null
                        ? applicationStatus
                        : RCIMIWFriendApplicationStatus.UNHANDLED;
        this.friendType = friendType != null ? friendType : RCIMIWFriendType.BOTH;
        this.operationTime = operationTime;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public RCIMIWFriendApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(RCIMIWFriendApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    public RCIMIWFriendApplicationStatus getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(RCIMIWFriendApplicationStatus applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public RCIMIWFriendType getFriendType() {
        return friendType;
    }

    public void setFriendType(RCIMIWFriendType friendType) {
        this.friendType = friendType;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Always writes all eight keys. Enums become their ordinal, so reordering an enum's constants
     * changes the numbers a reader of this map sees. A null enum, possible only through a setter,
     * is stored as a key with a null value rather than left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("name", name);
        map.put("portrait", portrait);
        map.put("applicationType", applicationType != null ? applicationType.ordinal(): null);
        map.put("applicationStatus", applicationStatus != null ? applicationStatus.ordinal() : null);
        map.put("friendType", friendType != null ? friendType.ordinal(): null);
        // The long is boxed to Long in the map, so an unset time shows as 0.
        map.put("operationTime", operationTime);
        map.put("remark", remark);
        return map;
    }

}
