/*
 * Declares the group events the wrapper hands to its caller, each carrying wrapper models and
 * wrapper enums rather than native types. The enum parameters use RCIMIWGroupOperation and
 * RCIMIWGroupOperationType, whose constants share their names with the native ones.
 */
package cn.rongcloud.im.wrapper.listener;

import cn.rongcloud.im.wrapper.group.RCIMIWGroupApplicationInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupMemberInfo;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperation;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationType;

import java.util.List;

/** The wrapper's events, handed in by the wrapper's caller; models arrive converted. */
public interface IRCIMIWListener {
    /**
     * Reports one group operation made by operatorInfo. operation is one of the
     * RCIMIWGroupOperation constants, such as JOIN or KICK, and memberInfos is the list that came
     * with the event.
     */
    void onGroupOperation(
            String groupId,
            RCIMIWGroupMemberInfo operatorInfo,
            RCIMIWGroupInfo groupInfo,
            RCIMIWGroupOperation operation,
            List<RCIMIWGroupMemberInfo> memberInfos,
            long operationTime);

    /** changedGroupInfo is null when the native event carried update keys instead. */
    void onGroupInfoChanged(
            RCIMIWGroupMemberInfo operatorInfo,
            RCIMIWGroupInfo fullGroupInfo,
            RCIMIWGroupInfo changedGroupInfo,
            long operationTime);

    /**
     * Reports one member's changed info in groupId, with operatorInfo as the member who made the
     * change.
     */
    void onGroupMemberInfoChanged(
            String groupId,
            RCIMIWGroupMemberInfo operatorInfo,
            RCIMIWGroupMemberInfo memberInfo,
            long operationTime);

    /**
     * The whole application event arrives as one RCIMIWGroupApplicationInfo object rather than as
     * separate parameters.
     */
    void onGroupApplicationEvent(RCIMIWGroupApplicationInfo info);

    /**
     * operationType is ADD or REMOVE, the only two constants RCIMIWGroupOperationType declares.
     */
    void onGroupRemarkChangedSync(
            String groupId, RCIMIWGroupOperationType operationType, String groupRemark, long operationTime);

    /**
     * Same shape as the remark event, but with a list of user ids in place of a remark string.
     */
    void onGroupFollowsChangedSync(
            String groupId, RCIMIWGroupOperationType operationType, List<String> userIds, long operationTime);
}
