/*
 * Checks native custom messages and their registration. A map is passed through convertMessage
 * twice: first from map to wrapper message, then from wrapper message to SDK Message. It comes
 * back through the wrapper class constructors and toMap. A messageType one past the last ordinal
 * is checked to give null with a log entry. Registration is checked in both the SDK client's
 * custom message table and the wrapper's own identifier-to-flag maps.
 */
package cn.rongcloud.im.wrapper.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;
import cn.rongcloud.im.wrapper.utils.RCWrapperLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMessageType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWNativeCustomMessageTest {

    /**
     * The same map serves both the plain and the media custom type. Only the media message reads
     * "local" back.
     */
    private static Map<String, Object> map(RCIMIWMessageType type) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", type.ordinal());
        map.put("messageIdentifier", "app:Card");
        map.put("fields", Collections.singletonMap("title", "Offer"));
        map.put("searchableWords", Collections.singletonList("offer"));
        map.put("local", "file:///sdcard/card.png");
        return map;
    }

    @Test
    public void customMessagesGoFromMapToNativeAndBack() {
        // The inner call takes the Map and returns a wrapper message. The outer overload turns
        // that wrapper message into an SDK Message.
        Message sdk = RCIMIWMessageConverter.convertMessage(
                RCIMIWMessageConverter.convertMessage(map(RCIMIWMessageType.NATIVE_CUSTOM)));
        // The SDK Message is wrapped again and flattened with toMap, closing the round trip.
        Map<String, Object> back = new RCIMIWNativeCustomMessage(sdk).toMap();
        assertEquals(RCIMIWMessageType.NATIVE_CUSTOM.ordinal(), back.get("messageType"));
        assertEquals("app:Card", back.get("messageIdentifier"));
        assertEquals("Offer", ((Map<String, Object>) back.get("fields")).get("title"));
        // Searchable words survive the round trip as an equal list.
        assertEquals(Collections.singletonList("offer"), back.get("searchableWords"));

        sdk = RCIMIWMessageConverter.convertMessage(
                RCIMIWMessageConverter.convertMessage(map(RCIMIWMessageType.NATIVE_CUSTOM_MEDIA)));
        back = new RCIMIWNativeCustomMediaMessage(sdk).toMap();
        assertEquals(RCIMIWMessageType.NATIVE_CUSTOM_MEDIA.ordinal(), back.get("messageType"));
        assertEquals("app:Card", back.get("messageIdentifier"));
        assertEquals("file:///sdcard/card.png", back.get("local"));
        // No remote was ever set, so the media message's map has no remote value.
        assertNull(back.get("remote"));
    }

    @Test
    public void unknownMessageTypeIsLoggedAndGivesNull() {
        ShadowLog.clear();
        Map<String, Object> map = new HashMap<>();
        // values().length is one past the last ordinal: with N types the ordinals run from 0 to
        // N-1, so N matches no type.
        map.put("messageType", RCIMIWMessageType.values().length);
        assertNull(RCIMIWMessageConverter.convertMessage(map));
        // The first log entry under the wrapper tag must name the unknown messageType.
        assertTrue(ShadowLog.getLogsForTag(RCWrapperLog.TAG).get(0).msg.contains("unknown messageType"));
    }

    @Test
    public void registeringReachesNativeClientAndRegistry() {
        // The test expects COUNTED to register as ISPERSISTED | ISCOUNTED, with type NORMAL.
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType(
                "app:Counted", RCIMIWNativeCustomMessagePersistentFlag.COUNTED);
        // The media variant registers with type MEDIA, and the STATUS flag becomes
        // MessageTag.STATUS.
        RCIMIWNativeCustomMessageUtils.registerCustomMediaMessageType(
                "app:Status", RCIMIWNativeCustomMessagePersistentFlag.STATUS);
        CustomMessageInfo counted = RongCoreClientImpl.getCustomMessageInfo("app:Counted");
        assertEquals(MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, counted.getFlag());
        assertEquals(CustomMessageType.NORMAL, counted.getType());
        CustomMessageInfo status = RongCoreClientImpl.getCustomMessageInfo("app:Status");
        assertEquals(MessageTag.STATUS, status.getFlag());
        assertEquals(CustomMessageType.MEDIA, status.getType());
        // The wrapper also keeps identifier-to-flag maps, plain and media kept apart, that store
        // the flag's int type.
        assertEquals(RCIMIWNativeCustomMessagePersistentFlag.COUNTED.getType(),
                (int) RCIMIWNativeCustomMessageUtils.getCustomMsg().get("app:Counted"));
        assertEquals(RCIMIWNativeCustomMessagePersistentFlag.STATUS.getType(),
                (int) RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().get("app:Status"));

        // List registration passes SDK CustomMessageInfo objects straight through, so the NONE
        // flag reaches the client unchanged.
        RCIMIWNativeCustomMessageUtils.registerCustomMessageTypeList(Collections.singletonList(
                new CustomMessageInfo("app:Listed", MessageTag.NONE, CustomMessageType.NORMAL)));
        assertEquals(MessageTag.NONE, RongCoreClientImpl.getCustomMessageInfo("app:Listed").getFlag());
    }
}
