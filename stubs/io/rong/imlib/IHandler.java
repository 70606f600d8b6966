// Stand-in for the native IM library's interface to its IM service.
package io.rong.imlib;

import android.os.RemoteException;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.GetGroupMembersOption;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.RobotInfo;
import io.rong.imlib.model.SendMessageOption;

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

    void sendMessageOption(Message message, String pushContent, String pushData, SendMessageOption option, ISendMessageCallback callback) throws RemoteException;
}
