// Stand-in for the IM service (a server): answers robot, group member and conversation queries from data added to it.
package io.rong.imlib;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.FilterRobotType;
import io.rong.imlib.model.GetGroupMembersOption;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.GroupMemberRole;
import io.rong.imlib.model.RobotInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInIMService implements IHandler {
    private final Map<String, RobotInfo> robots = new LinkedHashMap<>();
    private final Map<String, List<GroupMemberInfo>> groupMembers = new LinkedHashMap<>();
    private final List<Conversation> conversations = new ArrayList<>();

    public void addRobot(RobotInfo robot) {
        robots.put(robot.getRobotId(), robot);
    }

    public void addGroupMember(String groupId, GroupMemberInfo member) {
        groupMembers.computeIfAbsent(groupId, id -> new ArrayList<>()).add(member);
    }

    public void addConversation(Conversation conversation) {
        conversations.add(conversation);
    }

    @Override
    public void getAllRobots(ChannelClientImpl.ProgressResultCallback<RobotInfo> callback) {
        callback.onProgress(new ArrayList<>(robots.values()));
        callback.onComplete();
    }

    @Override
    public void getRobotById(String robotId, ChannelClientImpl.ResultCallback<RobotInfo> callback) {
        RobotInfo robot = robots.get(robotId);
        if (robot == null) callback.onError(CoreErrorCode.NOT_FOUND.getValue());
        else callback.onSuccess(robot);
    }

    /**
     * Members of the role (UNDEF: any role) that pass the robot filter, ordered by join time
     * (oldest first when the option's order is true); the page token is the index to start from.
     */
    @Override
    public void getGroupMembersByRoleNew(
            String groupId,
            int role,
            GetGroupMembersOption option,
            IRongCoreCallback.DefaultPageResultCallback<GroupMemberInfo> callback) {
        List<GroupMemberInfo> members = groupMembers.get(groupId);
        if (members == null) {
            callback.onError(CoreErrorCode.NOT_FOUND.getValue());
            return;
        }
        FilterRobotType filter = option.getFilterRobotType();
        List<GroupMemberInfo> matching = new ArrayList<>();
        for (GroupMemberInfo member : members) {
            boolean robot = robots.containsKey(member.getUserId());
            if ((role == GroupMemberRole.UNDEF.ordinal() || member.getRole().ordinal() == role)
                    && !(filter == FilterRobotType.EXCLUDE_ROBOT && robot)
                    && !(filter == FilterRobotType.EXCLUDE_ONLY && !robot)) {
                matching.add(member);
            }
        }
        Comparator<GroupMemberInfo> byJoinTime = Comparator.comparingLong(GroupMemberInfo::getJoinTime);
        matching.sort(option.getOrderValue() ? byJoinTime : byJoinTime.reversed());
        String token = option.getPageToken();
        int start = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        int end = Math.min(start + option.getCount(), matching.size());
        callback.onSuccess(
                new ArrayList<>(matching.subList(Math.min(start, end), end)),
                end < matching.size() ? String.valueOf(end) : "");
    }

    /**
     * Conversations of the asked types with a robot as target or a robot among the group's
     * members, older than the option's timestamp (0: any), newest first (pinned first when
     * topPriority), at most count of them.
     */
    @Override
    public void getConversationsIncludingRobots(
            ConversationsContainingRobotsOption option,
            ChannelClientImpl.ProgressResultCallback<Conversation> callback) {
        List<Conversation> found = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (option.getConversationTypes().contains(conversation.getConversationType())
                    && (option.getTimestamp() == 0 || conversation.getSentTime() < option.getTimestamp())
                    && hasRobot(conversation)) {
                found.add(conversation);
            }
        }
        Comparator<Conversation> newestFirst =
                Comparator.comparingLong(Conversation::getSentTime).reversed();
        found.sort(option.isTopPriority()
                ? Comparator.comparing((Conversation c) -> !c.isTop()).thenComparing(newestFirst)
                : newestFirst);
        callback.onProgress(new ArrayList<>(found.subList(0, Math.min(option.getCount(), found.size()))));
        callback.onComplete();
    }

    private boolean hasRobot(Conversation conversation) {
        if (robots.containsKey(conversation.getTargetId())) return true;
        if (conversation.getConversationType() != Conversation.ConversationType.GROUP) return false;
        for (GroupMemberInfo member : groupMembers.getOrDefault(conversation.getTargetId(), new ArrayList<>())) {
            if (robots.containsKey(member.getUserId())) return true;
        }
        return false;
    }
}
