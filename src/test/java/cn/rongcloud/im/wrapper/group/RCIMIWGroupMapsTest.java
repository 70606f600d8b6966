/*
 * Tests the maps that the group, group application, friend application and stream request wrapper
 * models produce, with enum values written as ordinals. A full group map leaves out keys whose
 * enum is null but keeps other null fields. A group that has update keys maps only its id and
 * those keys, and an empty key list falls back to the full map.
 */
package cn.rongcloud.im.wrapper.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.friend.RCIMIWFriendApplicationInfo;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationDirection;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationPermission;
import cn.rongcloud.im.wrapper.params.RCIMIWStreamMessageRequestParams;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupInfoKeys;
import io.rong.imlib.model.GroupOperationPermission;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWGroupMapsTest {

    /**
     * Join permission and introduction are left unset, so the map tests below can show how null
     * enum fields and null plain fields differ.
     */
    private static RCIMIWGroupInfo group() {
        GroupInfo sdk = new GroupInfo();
        sdk.setGroupId("g1");
        sdk.setGroupName("Hikers");
        sdk.setNotice("Sunday 9:00");
        sdk.setExtProfile(Collections.singletonMap("city", "Bern"));
        sdk.setInvitePermission(GroupOperationPermission.EVERYONE);
        sdk.setOwnerId("ann");
        sdk.setCreateTime(77L);
        return RCIMIWGroupConverter.convertGroupInfo(sdk);
    }

    @Test
    public void fullGroupMapLeavesOutNullEnums() {
        Map<String, Object> map = group().toMap();
        assertEquals("Hikers", map.get("groupName"));
        assertEquals("Bern", ((Map<String, String>) map.get("extProfile")).get("city"));
        // The enum is stored as its ordinal, not its name.
        assertEquals(RCIMIWGroupOperationPermission.EVERYONE.ordinal(), map.get("invitePermission"));
        // The unset join permission is expected to be absent as a key, whereas the unset
        // introduction below is expected to be present.
        assertFalse(map.containsKey("joinPermission"));
        assertEquals("ann", map.get("ownerId"));
        assertEquals(77L, map.get("createTime"));
        assertTrue(map.containsKey("introduction"));
    }

    @Test
    public void partialGroupMapHoldsOnlyTheUpdatedKeys() {
        RCIMIWGroupInfo group = group();
        // Join permission is set on the wrapper after conversion, so the partial map must read it
        // from the wrapper.
        group.setJoinPermission(RCIMIWGroupJoinPermission.NO_ONE_ALLOWED);
        group.setUpdateKeys(Arrays.asList(GroupInfoKeys.NAME, GroupInfoKeys.JOIN_PERMISSION,
                GroupInfoKeys.REMOVE_MEMBER_PERMISSION, GroupInfoKeys.EXT_PROFILE));
        // groupId is included though it is not an update key, removeMemberPermission appears as
        // null even though it is an enum, and ownerId is absent.
        Map<String, Object> expected = new HashMap<>();
        expected.put("groupId", "g1");
        expected.put("groupName", "Hikers");
        expected.put("joinPermission", RCIMIWGroupJoinPermission.NO_ONE_ALLOWED.ordinal());
        expected.put("removeMemberPermission", null);
        expected.put("extProfile", Collections.singletonMap("city", "Bern"));
        assertEquals(expected, group.toMap());
        // With no update keys, the full map comes back, including the owner.
        group.setUpdateKeys(Collections.emptyList());
        assertEquals("ann", group.toMap().get("ownerId"));
    }

    @Test
    public void applicationMemberAndFriendMaps() {
        RCIMIWGroupApplicationInfo application = new RCIMIWGroupApplicationInfo();
        application.setGroupId("g1");
        // The inviter is expected to nest as a map, with its role written as an ordinal.
        application.setInviterInfo(new RCIMIWGroupMemberInfo("bo", "Bo", RCIMIWGroupMemberRole.MANAGER, 5L));
        application.setDirection(RCIMIWGroupApplicationDirection.INVITATION_RECEIVED);
        Map<String, Object> map = application.toMap();
        assertEquals(RCIMIWGroupApplicationDirection.INVITATION_RECEIVED.ordinal(), map.get("direction"));
        // Status and join member info were never set, so their keys are expected to be absent.
        assertFalse(map.containsKey("status"));
        assertFalse(map.containsKey("joinMemberInfo"));
        Map<String, Object> inviter = (Map<String, Object>) map.get("inviterInfo");
        assertEquals("Bo", inviter.get("nickname"));
        assertEquals(RCIMIWGroupMemberRole.MANAGER.ordinal(), inviter.get("role"));

        // The nulls passed in are expected to come out as 0 for application type, status and
        // friend type, and as null for the portrait, unlike group maps, which drop null enums.
        Map<String, Object> friend = new RCIMIWFriendApplicationInfo("cy", "Cy", null, null, null, null, 9L, "hi")
                .toMap();
        assertEquals(0, friend.get("applicationType"));
        assertEquals(0, friend.get("applicationStatus"));
        assertEquals(0, friend.get("friendType"));
        assertEquals(9L, friend.get("operationTime"));
        assertNull(friend.get("portrait"));
    }

    @Test
    public void streamRequestParamsRoundTrip() {
        Map<String, Object> map = new RCIMIWStreamMessageRequestParams("uid-9").toMap();
        assertEquals("uid-9", new RCIMIWStreamMessageRequestParams(map).getMessageUId());
        // A null map gives a null message UId instead of an exception.
        assertNull(new RCIMIWStreamMessageRequestParams((Map<String, Object>) null).getMessageUId());
    }
}
