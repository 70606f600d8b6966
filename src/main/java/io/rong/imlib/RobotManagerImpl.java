/*
 * Sends robot queries, and group and conversation queries that involve robots, to the IHandler.
 * Each method logs and returns at once when the callback is null, since there would be nowhere to
 * report a result. Otherwise it passes LibManagerProvider.execute an action whose
 * onInfoManagerEnabled forwards the request with the callback wrapped. Each method except
 * getAllRobots also passes one LibParamsVerify task per argument. Results reach the caller only
 * through the callback.
 */
package io.rong.imlib;

import io.rong.common.rlog.RLog;
import io.rong.imlib.internal.manager.RobotManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.GetGroupMembersOption;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.GroupMemberRole;
import io.rong.imlib.model.RobotInfo;

import java.util.List;

class RobotManagerImpl implements RobotManager {
    private static final String TAG = "RobotManagerImpl";

    RobotManagerImpl() {}

    @Override
    public void getAllRobots(IRongCoreCallback.ResultCallback<List<RobotInfo>> callback) {

        if (callback == null) {
            RLog.e(TAG, "getAllRobots error,callback is null");
            return;
        }

        // There are no arguments here, so no verify tasks are passed. The callback is wrapped in
        // ProgressResultCallback here and in getConversationsIncludingRobots, but in
        // ResultCallback in getRobotById.
        LibManagerProvider.execute(
                new LibManagerProvider.DefaultInfoManagerAction(callback) {
                    @Override
                    void onInfoManagerEnabled(IHandler iHandler) throws Exception {
                        iHandler.getAllRobots(new ChannelClientImpl.ProgressResultCallback<>(callback));
                    }
                });
    }

    @Override
    public void getRobotById(
            final String robotId, IRongCoreCallback.ResultCallback<RobotInfo> callback) {
        if (callback == null) {
            RLog.e(TAG, "getRobotById error,callback is null");
            return;
        }

        LibManagerProvider.execute(
                new LibManagerProvider.DefaultInfoManagerAction(callback) {
                    @Override
                    void onInfoManagerEnabled(IHandler iHandler) throws Exception {
                        iHandler.getRobotById(robotId, new ChannelClientImpl.ResultCallback<>(callback));
                    }
                },
                new LibParamsVerify.Task[] {
                    () -> LibParamsVerify.checkRobotId(robotId),
                });
    }

    @Override
    public void getGroupMembersByRole(
            String groupId,
            GroupMemberRole role,
            GetGroupMembersOption option,
            IRongCoreCallback.PageResultCallback<GroupMemberInfo> callback) {
        if (callback == null) {
            RLog.e(TAG, "getGroupMembersByRole error,callback is null");
            return;
        }
        LibManagerProvider.execute(
                new LibManagerProvider.DefaultInfoManagerAction(callback) {
                    @Override
                    void onInfoManagerEnabled(IHandler iHandler) throws Exception {
                        // The role is sent as its ordinal, so the receiving side depends on the
                        // declaration order in GroupMemberRole. Reordering that enum changes the
                        // number sent for a given role.
                        iHandler.getGroupMembersByRoleNew(
                                groupId,
                                role.ordinal(),
                                option,
                                new IRongCoreCallback.DefaultPageResultCallback<>(callback));
                    }
                },
                new LibParamsVerify.Task[] {
                    () -> LibParamsVerify.checkGroupId(groupId),
                    () -> LibParamsVerify.checkEnum(role, GroupMemberRole.class),
                    () -> LibParamsVerify.checkPagingQueryOption(option, 100)
                });
    }

    @Override
    public void getConversationsIncludingRobots(
            ConversationsContainingRobotsOption option,
            IRongCoreCallback.ResultCallback<List<Conversation>> callback) {
        if(callback == null){
            RLog.e(TAG,"getConversationsIncludingRobots error,callback is null");
            return;
        }

        LibManagerProvider.execute(new LibManagerProvider.DefaultInfoManagerAction(callback) {
            @Override
            void onInfoManagerEnabled(IHandler iHandler) throws Exception {
                // The option is sent as given; the only check on it is the verify task below,
                // which also gets the limit 100.
                iHandler.getConversationsIncludingRobots(option, new ChannelClientImpl.ProgressResultCallback<>(callback));
            }
        },
        new LibParamsVerify.Task[]{
               ()->LibParamsVerify.checkConversationsContainingRobotsOption(option, 100)

        });
    }

}
