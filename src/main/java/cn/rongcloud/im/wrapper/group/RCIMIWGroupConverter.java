/*
 * Turns the native group member, group and group application models into the wrapper's types, one
 * field at a time. Each field whose type comes from the group constants package goes through
 * RCIMIWGroupConstantsConverter.convert with that type's class. convertGroupApplicationInfo reuses
 * convertGroupMemberInfo for its three nested member records, so a null native member stays null
 * there too.
 */
package cn.rongcloud.im.wrapper.group;

import static cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupConstantsConverter.convert;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationDirection;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationStatus;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationType;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupInviteHandlePermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberInfoEditPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupStatus;

import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupMemberInfo;

import java.util.HashMap;

/** Converts the native group models to the wrapper's, field by field. Null gives null. */
public class RCIMIWGroupConverter {
    public static RCIMIWGroupMemberInfo convertGroupMemberInfo(GroupMemberInfo info) {
        if (info == null) {
            return null;
        }
        // Maps four fields: the native role goes through convert into RCIMIWGroupMemberRole, and
        // getJoinTime fills the wrapper's joinedTime.
        return new RCIMIWGroupMemberInfo(
                info.getUserId(),
                info.getNickname(),
                convert(info.getRole(), RCIMIWGroupMemberRole.class),
                info.getJoinTime());
    }

    /** The ext profile is copied into a new HashMap. */
    public static RCIMIWGroupInfo convertGroupInfo(GroupInfo info) {
        if (info == null) {
            return null;
        }
        // The arguments are positional and must follow the order of RCIMIWGroupInfo's constructor;
        // many neighbours share a type, such as the String ids and names and the three
        // RCIMIWGroupOperationPermission values, so a swap still compiles but puts values in the
        // wrong field. Copying the ext profile keeps later edits to the native map out of the
        // wrapper's, and a null profile stays null rather than becoming an empty map.
        return new RCIMIWGroupInfo(
                info.getGroupId(),
                info.getGroupName(),
                info.getPortraitUri(),
                info.getIntroduction(),
                info.getNotice(),
                info.getExtProfile() == null ? null : new HashMap<>(info.getExtProfile()),
                convert(info.getJoinPermission(), RCIMIWGroupJoinPermission.class),
                convert(info.getRemoveMemberPermission(), RCIMIWGroupOperationPermission.class),
                convert(info.getInvitePermission(), RCIMIWGroupOperationPermission.class),
                convert(info.getInviteHandlePermission(), RCIMIWGroupInviteHandlePermission.class),
                convert(info.getGroupInfoEditPermission(), RCIMIWGroupOperationPermission.class),
                convert(
                        info.getMemberInfoEditPermission(),
                        RCIMIWGroupMemberInfoEditPermission.class),
                info.getCreatorId(),
                info.getOwnerId(),
                info.getRemark(),
                info.getCreateTime(),
                info.getMembersCount(),
                info.getJoinedTime(),
                convert(info.getRole(), RCIMIWGroupMemberRole.class),
                convert(info.getGroupStatus(), RCIMIWGroupStatus.class),
                info.getGroupStatusUpdateTime());
    }

    /**
     * Unlike the other two methods, this one fills the result through the no-argument constructor
     * and setters.
     */
    public static RCIMIWGroupApplicationInfo convertGroupApplicationInfo(GroupApplicationInfo info) {
        if (info == null) {
            return null;
        }
        RCIMIWGroupApplicationInfo iwInfo = new RCIMIWGroupApplicationInfo();
        iwInfo.setGroupId(info.getGroupId());
        // A null nested member info gives a null field, since convertGroupMemberInfo returns null
        // for null.
        iwInfo.setJoinMemberInfo(convertGroupMemberInfo(info.getJoinMemberInfo()));
        iwInfo.setInviterInfo(convertGroupMemberInfo(info.getInviterInfo()));
        iwInfo.setOperatorInfo(convertGroupMemberInfo(info.getOperatorInfo()));
        // Each of the three enum fields goes through convert with its own target class.
        iwInfo.setStatus(convert(info.getStatus(), RCIMIWGroupApplicationStatus.class));
        iwInfo.setDirection(convert(info.getDirection(), RCIMIWGroupApplicationDirection.class));
        iwInfo.setType(convert(info.getType(), RCIMIWGroupApplicationType.class));
        iwInfo.setOperationTime(info.getOperationTime());
        iwInfo.setReason(info.getReason());
        return iwInfo;
    }
}
