/*
 * Checks conversion of combine V2 messages between the wrapper's map form, the wrapper message
 * object and the SDK's CombineV2Message. message() builds the wrapper object by passing a map
 * through RCIMIWMessageConverter.convertMessage, then convertToNative and convertFromNative cross
 * to and from the SDK model. Two accepted shapes are covered: an inline message list, and a
 * jsonMsgKey with no list. Input with neither gives null and a log entry under the wrapper log
 * tag.
 */
package cn.rongcloud.im.wrapper.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.utils.RCWrapperLog;
import io.rong.imlib.model.Conversation;
import io.rong.message.CombineV2Message;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWCombineV2ConverterTest {

    /**
     * Every entry has the same sender and timestamp, and its content is a one-key map holding the
     * text.
     */
    private static Map<String, Object> entry(String objectName, String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", "alice");
        map.put("objectName", objectName);
        map.put("timestamp", 1700L);
        map.put("content", Collections.singletonMap("text", text));
        return map;
    }

    /**
     * The cast is valid because messageType is set to the COMBINE_V2 ordinal, which decides the
     * class convertMessage builds. The remote value is later checked against the SDK media URL.
     */
    private static RCIMIWCombineV2Message message(List<Map<String, Object>> msgList, String jsonMsgKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", RCIMIWMessageType.COMBINE_V2.ordinal());
        map.put("combineConversationType", Conversation.ConversationType.GROUP.getValue());
        map.put("nameList", Arrays.asList("alice", "bob"));
        map.put("summaryList", Collections.singletonList("alice: hi"));
        map.put("msgList", msgList);
        map.put("jsonMsgKey", jsonMsgKey);
        map.put("remote", "https://files.example/combine.json");
        return (RCIMIWCombineV2Message) RCIMIWMessageConverter.convertMessage(map);
    }

    @Test
    public void combineMessageGoesToNativeAndBack() {
        // The second entry has a null objectName. The test expects it to be dropped while the
        // first entry is kept, which gives a message count of 1.
        RCIMIWCombineV2Message iw = message(Arrays.asList(entry("RC:TxtMsg", "hi"), entry(null, "dropped")), null);
        CombineV2Message sdk = RCIMIWCombineV2Converter.convertToNative(RuntimeEnvironment.getApplication(), iw);
        assertEquals(Conversation.ConversationType.GROUP, sdk.getConversationType());
        assertEquals(1, sdk.getMsgNum());
        // The wrapper's remote value comes out as the SDK message's media URL.
        assertEquals("https://files.example/combine.json", sdk.getMediaUrl().toString());

        RCIMIWCombineV2Message back = RCIMIWCombineV2Converter.convertFromNative(sdk);
        assertEquals(1, back.getMsgList().size());
        RCIMIWCombineMsgInfo info = back.getMsgList().get(0);
        assertEquals("alice", info.getFromUserId());
        assertEquals(1700L, info.getTimestamp());
        assertEquals("hi", info.getContent().get("text"));
        // The map from toMap is fed back through convertMessage to check a full map round trip.
        Map<String, Object> map = back.toMap();
        assertEquals(RCIMIWMessageType.COMBINE_V2.ordinal(), map.get("messageType"));
        assertEquals(Arrays.asList("alice", "bob"), map.get("nameList"));
        RCIMIWCombineV2Message again = (RCIMIWCombineV2Message) RCIMIWMessageConverter.convertMessage(map);
        assertEquals("RC:TxtMsg", again.getMsgList().get(0).getObjectName());
        // The message count is derived again from the map, and is still 1.
        assertEquals(1, again.getMsgNum());
        assertEquals("https://files.example/combine.json", again.getRemote());
    }

    @Test
    public void keyOnlyMessageIsBuiltAndEmptyOnesAreRefused() {
        CombineV2Message sdk = RCIMIWCombineV2Converter.convertToNative(
                RuntimeEnvironment.getApplication(), message(null, "key-1"));
        assertEquals("key-1", sdk.getJsonMsgKey());
        assertEquals("key-1", sdk.getName());
        // Converting back gives an empty message list, not null.
        assertTrue(RCIMIWCombineV2Converter.convertFromNative(sdk).getMsgList().isEmpty());

        // The log is cleared first, so the count of two below covers only the two refused
        // conversions that follow.
        ShadowLog.clear();
        assertNull(RCIMIWCombineV2Converter.convertToNative(
                RuntimeEnvironment.getApplication(), message(Collections.singletonList(entry("", "x")), null)));
        // With neither a list nor a key, the result is null and "no jsonMsgKey" is logged.
        assertNull(RCIMIWCombineV2Converter.convertToNative(RuntimeEnvironment.getApplication(), message(null, null)));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(RCWrapperLog.TAG);
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.contains("message list invalid"));
        assertTrue(logs.get(1).msg.contains("no jsonMsgKey"));
    }
}
