// Stand-in for the native IM library's interface to its IM service.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.GetGroupMembersOption;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.RobotInfo;

public interface IHandler {
    void getAllRobots(ChannelClientImpl.ProgressResultCallback<RobotInfo> callback);

    void getRobotById(String robotId, ChannelClientImpl.ResultCallback<RobotInfo> callback);

    /** role is a GroupMemberRole ordinal. */
    void getGroupMembersByRoleNew(
            String groupId,
            int role,
            GetGroupMembersOption option,
            IRongCoreCallback.DefaultPageResultCallback<GroupMemberInfo> callback);

    void getConversationsIncludingRobots(
            ConversationsContainingRobotsOption option,
            ChannelClientImpl.ProgressResultCallback<Conversation> callback);
}
