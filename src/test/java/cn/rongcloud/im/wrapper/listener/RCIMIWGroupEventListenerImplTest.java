/*
 * Checks that the group event listener converts native SDK group callbacks into wrapper types and
 * hands them to an IRCIMIWListener. A Recorder stores each callback's arguments as one Object
 * array, in the order the calls arrive, so assertions pick a call by its position and an argument
 * by its parameter position. The first test follows one member operation with its operator, group
 * and member list. The second test checks that an event sent before any listener is set leaves no
 * record, and that the five events sent afterwards arrive in order.
 */
package cn.rongcloud.im.wrapper.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.rongcloud.im.wrapper.group.RCIMIWGroupApplicationInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupMemberInfo;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationStatus;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperation;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationType;
import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupApplicationStatus;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupJoinPermission;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.GroupMemberRole;
import io.rong.imlib.model.GroupOperation;
import io.rong.imlib.model.GroupOperationType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWGroupEventListenerImplTest {

    /** Records each callback's arguments. */
    static class Recorder implements IRCIMIWListener {
        /**
         * Each entry holds one callback's arguments in declared parameter order. Tests index this
         * list by arrival order, so reordering the events in a test shifts every index below it.
         */
        final List<Object[]> calls = new ArrayList<>();

        public void onGroupOperation(String groupId, RCIMIWGroupMemberInfo operatorInfo, RCIMIWGroupInfo groupInfo,
                RCIMIWGroupOperation operation, List<RCIMIWGroupMemberInfo> memberInfos, long operationTime) {
            // operationTime is autoboxed to Long here, so assertions compare it with a long
            // literal such as 42L; an int literal would box to Integer and not be equal.
            calls.add(new Object[] {groupId, operatorInfo, groupInfo, operation, memberInfos, operationTime});
        }

        public void onGroupInfoChanged(RCIMIWGroupMemberInfo operatorInfo, RCIMIWGroupInfo fullGroupInfo,
                RCIMIWGroupInfo changedGroupInfo, long operationTime) {
            // Index 1 is the full group info and index 2 is the changed info; the second test
            // reads both by these positions.
            calls.add(new Object[] {operatorInfo, fullGroupInfo, changedGroupInfo, operationTime});
        }

        public void onGroupMemberInfoChanged(String groupId, RCIMIWGroupMemberInfo operatorInfo,
                RCIMIWGroupMemberInfo memberInfo, long operationTime) {
            calls.add(new Object[] {groupId, operatorInfo, memberInfo, operationTime});
        }

        public void onGroupApplicationEvent(RCIMIWGroupApplicationInfo info) {
            // A one-element array keeps every entry the same shape, so tests always read the
            // argument at index 0.
            calls.add(new Object[] {info});
        }

        public void onGroupRemarkChangedSync(String groupId, RCIMIWGroupOperationType operationType,
                String groupRemark, long operationTime) {
            // The second test reads index 1 of this array to check the operation type.
            calls.add(new Object[] {groupId, operationType, groupRemark, operationTime});
        }

        public void onGroupFollowsChangedSync(String groupId, RCIMIWGroupOperationType operationType,
                List<String> userIds, long operationTime) {
            // Stores the caller's list object itself; the assertSame check in the second test
            // depends on that.
            calls.add(new Object[] {groupId, operationType, userIds, operationTime});
        }
    }

    /**
     * Every member joins at 1000 and gets the upper-cased userId as nickname, e.g. "ann" gives
     * "ANN". That lets a test tell the converted nickname apart from the userId. A null role is
     * passed through unchanged so that a missing role can be tested.
     */
    private static GroupMemberInfo member(String userId, GroupMemberRole role) {
        GroupMemberInfo member = new GroupMemberInfo(userId, role, 1000L);
        member.setNickname(userId.toUpperCase());
        return member;
    }

    @Test
    public void groupOperationIsForwardedConverted() {
        Recorder recorder = new Recorder();
        GroupInfo group = new GroupInfo();
        group.setGroupId("g1");
        group.setGroupName("Hikers");
        group.setJoinPermission(GroupJoinPermission.FREE);
        group.setRole(GroupMemberRole.OWNER);
        group.setMembersCount(3);
        // The operation is KICK with two affected members. The second member, "cy", has a null
        // role.
        new RCIMIWGroupEventListenerImpl(recorder).onGroupOperation("g1", member("ann", GroupMemberRole.OWNER),
                group, GroupOperation.KICK, Arrays.asList(member("bo", GroupMemberRole.NORMAL), member("cy", null)), 42L);

        Object[] call = recorder.calls.get(0);
        assertEquals("g1", call[0]);
        // The operator's nickname "ANN" shows that the operator was converted from member("ann").
        assertEquals("ANN", ((RCIMIWGroupMemberInfo) call[1]).toMap().get("nickname"));
        RCIMIWGroupInfo iwGroup = (RCIMIWGroupInfo) call[2];
        assertEquals("Hikers", iwGroup.getGroupName());
        assertEquals(RCIMIWGroupJoinPermission.FREE, iwGroup.getJoinPermission());
        assertEquals(RCIMIWGroupMemberRole.OWNER, iwGroup.getRole());
        assertEquals(3, iwGroup.getMembersCount());
        assertEquals(RCIMIWGroupOperation.KICK, call[3]);
        List<RCIMIWGroupMemberInfo> members = (List<RCIMIWGroupMemberInfo>) call[4];
        // In a member's map the role is stored as the wrapper enum's ordinal, not as the enum
        // itself.
        assertEquals(RCIMIWGroupMemberRole.NORMAL.ordinal(), members.get(0).toMap().get("role"));
        assertEquals(1000L, members.get(0).toMap().get("joinedTime"));
        // A member with a null role has no "role" key in its map at all; the key is not present
        // with a null value.
        assertFalse(members.get(1).toMap().containsKey("role"));
        assertEquals(42L, call[5]);
    }

    @Test
    public void otherEventsAreForwardedAndDroppedWithoutListener() {
        Recorder recorder = new Recorder();
        // The listener is null at construction, so this first remark event must be dropped without
        // throwing. It is the only event not counted in the five recorded calls.
        RCIMIWGroupEventListenerImpl impl = new RCIMIWGroupEventListenerImpl(null);
        impl.onGroupRemarkChangedSync("g1", GroupOperationType.ADD, "mine", 1L);
        // Installing the listener afterwards must route all later events to it.
        impl.setListener(recorder);
        GroupApplicationInfo application = new GroupApplicationInfo();
        application.setGroupId("g2");
        application.setJoinMemberInfo(member("dee", GroupMemberRole.UNDEF));
        application.setStatus(GroupApplicationStatus.INVITEE_UNHANDLED);
        impl.onGroupApplicationEvent(application);
        // A REMOVE with a null remark is still forwarded; it becomes recorded call 1.
        impl.onGroupRemarkChangedSync("g1", GroupOperationType.REMOVE, null, 2L);
        List<String> userIds = Collections.singletonList("eve");
        impl.onGroupFollowsChangedSync("g1", GroupOperationType.ADD, userIds, 3L);
        impl.onGroupMemberInfoChanged("g1", null, member("fay", GroupMemberRole.MANAGER), 4L);
        GroupInfo group = new GroupInfo();
        group.setGroupId("g1");
        // The Ex variant carries a list of changed property names. The test expects it to reach
        // onGroupInfoChanged with the full group info set and the changed-info argument null.
        impl.onGroupInfoChangedEx(null, group, Collections.singletonList("name"), 5L);

        // Six events were sent and the first one came before the listener was set, which leaves
        // five.
        assertEquals(5, recorder.calls.size());
        RCIMIWGroupApplicationInfo iwApplication = (RCIMIWGroupApplicationInfo) recorder.calls.get(0)[0];
        assertEquals(RCIMIWGroupApplicationStatus.INVITEE_UNHANDLED, iwApplication.getStatus());
        assertEquals("dee", iwApplication.getJoinMemberInfo().toMap().get("userId"));
        // The application never had an operator set, so the converted operator info is expected to
        // be null.
        assertNull(iwApplication.getOperatorInfo());
        assertEquals(RCIMIWGroupOperationType.REMOVE, recorder.calls.get(1)[1]);
        // assertSame requires the follow list to be the same instance that was passed in, not a
        // converted copy.
        assertSame(userIds, recorder.calls.get(2)[2]);
        // The member-info event is call 3. Its member's MANAGER role appears as the ordinal in the
        // map.
        assertEquals(RCIMIWGroupMemberRole.MANAGER.ordinal(), ((RCIMIWGroupMemberInfo) recorder.calls.get(3)[2]).toMap().get("role"));
        Object[] changed = recorder.calls.get(4);
        assertEquals("g1", ((RCIMIWGroupInfo) changed[1]).getGroupId());
        assertNull(changed[2]);
        assertEquals(5L, changed[3]);
    }
}
