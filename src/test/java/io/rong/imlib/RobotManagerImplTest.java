/*
 * Checks RobotManagerImpl against a StandInIMService installed through LibManagerProvider: robot
 * lookups, group members filtered by role and robot type and paged with a token, and conversations
 * that include a robot. Each test passes small callback classes that store whatever arrives, and
 * the assertions read them right after each call, so they rely on the callbacks firing before the
 * call returns.
 */
package io.rong.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.FilterRobotType;
import io.rong.imlib.model.GetGroupMembersOption;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.GroupMemberRole;
import io.rong.imlib.model.RobotInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotManagerImplTest {

    private final RobotManagerImpl robots = new RobotManagerImpl();

    /**
     * Holds whichever of value or error arrived; the other stays null.
     */
    static class Result<T> extends IRongCoreCallback.ResultCallback<T> {
        T value;
        CoreErrorCode error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onError(CoreErrorCode e) {
            error = e;
        }
    }

    /**
     * Collects member user ids in the order delivered, plus the token for the next page.
     */
    static class Page extends IRongCoreCallback.PageResultCallback<GroupMemberInfo> {
        List<String> userIds = new ArrayList<>();
        String nextPageToken;
        CoreErrorCode error;

        @Override
        public void onSuccess(List<GroupMemberInfo> data, String nextPageToken) {
            for (GroupMemberInfo member : data) userIds.add(member.getUserId());
            this.nextPageToken = nextPageToken;
        }

        @Override
        public void onError(CoreErrorCode e) {
            error = e;
        }
    }

    @Before
    public void fillService() {
        // bot1 and bot2 are robots; g1 holds the owner and three normal members, bot1 among them,
        // so only the bot2 and g1 conversations contain a robot.
        StandInIMService service = new StandInIMService();
        service.addRobot(new RobotInfo("bot1", "Helper"));
        service.addRobot(new RobotInfo("bot2", "Greeter"));
        service.addGroupMember("g1", new GroupMemberInfo("owner", GroupMemberRole.OWNER, 1));
        service.addGroupMember("g1", new GroupMemberInfo("bot1", GroupMemberRole.NORMAL, 2));
        service.addGroupMember("g1", new GroupMemberInfo("ann", GroupMemberRole.NORMAL, 3));
        service.addGroupMember("g1", new GroupMemberInfo("bob", GroupMemberRole.NORMAL, 4));
        service.addConversation(new Conversation(ConversationType.PRIVATE, "bot2", 10, false));
        service.addConversation(new Conversation(ConversationType.GROUP, "g1", 20, false));
        service.addConversation(new Conversation(ConversationType.PRIVATE, "ann", 30, false));
        LibManagerProvider.setHandler(service);
    }

    @After
    public void resetService() {
        // A fresh empty service so later tests see none of this data.
        LibManagerProvider.setHandler(new StandInIMService());
    }

    private static GetGroupMembersOption option(FilterRobotType filter, String pageToken, int count, boolean order) {
        return new GetGroupMembersOption(filter, pageToken, count, order);
    }

    private static ConversationsContainingRobotsOption conversationsOption(int count, ConversationType... types) {
        ConversationsContainingRobotsOption option = new ConversationsContainingRobotsOption();
        // No types sets a null list, which the query rejects as a parameter error.
        option.setConversationTypes(types.length == 0 ? null : Arrays.asList(types));
        option.setCount(count);
        return option;
    }

    @Test
    public void robotQueriesAnswerThroughTheCallbacks() {
        Result<List<RobotInfo>> all = new Result<>();
        robots.getAllRobots(all);
        // Both robots come back, bot1 first as added.
        assertEquals(2, all.value.size());
        assertEquals("bot1", all.value.get(0).getRobotId());

        Result<RobotInfo> one = new Result<>();
        robots.getRobotById("bot2", one);
        assertEquals("Greeter", one.value.getName());

        Page normalHumans = new Page();
        // Role NORMAL drops the owner and EXCLUDE_ROBOT drops bot1, leaving ann and bob in the
        // order added.
        robots.getGroupMembersByRole("g1", GroupMemberRole.NORMAL,
                option(FilterRobotType.EXCLUDE_ROBOT, "", 10, true), normalHumans);
        assertEquals(Arrays.asList("ann", "bob"), normalHumans.userIds);

        Result<List<Conversation>> conversations = new Result<>();
        // Ann's conversation has no robot and is left out; g1 comes before bot2, the reverse of
        // the order added.
        robots.getConversationsIncludingRobots(
                conversationsOption(10, ConversationType.PRIVATE, ConversationType.GROUP), conversations);
        assertEquals(2, conversations.value.size());
        assertEquals("g1", conversations.value.get(0).getTargetId());
        assertEquals("bot2", conversations.value.get(1).getTargetId());
    }

    @Test
    public void wrongParametersReachTheCallbacksError() {
        Result<RobotInfo> emptyRobotId = new Result<>();
        // An empty robot id is a parameter error and no value is delivered.
        robots.getRobotById("", emptyRobotId);
        assertEquals(CoreErrorCode.PARAMETER_ERROR, emptyRobotId.error);
        assertNull(emptyRobotId.value);

        GetGroupMembersOption valid = option(FilterRobotType.ALL, "", 10, true);
        // Each row breaks one rule: empty group id, null role, null option, count 0, or count 101,
        // while counts 3 and 10 pass elsewhere.
        Object[][] memberQueries = {
            {"", GroupMemberRole.NORMAL, valid},
            {"g1", null, valid},
            {"g1", GroupMemberRole.NORMAL, null},
            {"g1", GroupMemberRole.NORMAL, option(FilterRobotType.ALL, "", 0, true)},
            {"g1", GroupMemberRole.NORMAL, option(FilterRobotType.ALL, "", 101, true)},
        };
        for (Object[] query : memberQueries) {
            Page page = new Page();
            robots.getGroupMembersByRole((String) query[0], (GroupMemberRole) query[1],
                    (GetGroupMembersOption) query[2], page);
            assertEquals(CoreErrorCode.PARAMETER_ERROR, page.error);
            assertEquals(0, page.userIds.size());
        }

        // A null option, an option without types, and count 101 are each a parameter error.
        for (ConversationsContainingRobotsOption option : Arrays.asList(null, conversationsOption(10),
                conversationsOption(101, ConversationType.PRIVATE))) {
            Result<List<Conversation>> conversations = new Result<>();
            robots.getConversationsIncludingRobots(option, conversations);
            assertEquals(CoreErrorCode.PARAMETER_ERROR, conversations.error);
        }
    }

    @Test
    public void groupMembersComeInPagesByTheOptionsTokenCountAndOrder() {
        Page first = new Page();
        // UNDEF takes every role, and order false gives the reverse of the order added, cut at 3
        // members.
        robots.getGroupMembersByRole("g1", GroupMemberRole.UNDEF, option(FilterRobotType.ALL, "", 3, false), first);
        assertEquals(Arrays.asList("bob", "ann", "bot1"), first.userIds);

        Page second = new Page();
        robots.getGroupMembersByRole("g1", GroupMemberRole.UNDEF,
                option(FilterRobotType.ALL, first.nextPageToken, 3, false), second);
        assertEquals(Arrays.asList("owner"), second.userIds);
        assertEquals("", second.nextPageToken);
    }
}
