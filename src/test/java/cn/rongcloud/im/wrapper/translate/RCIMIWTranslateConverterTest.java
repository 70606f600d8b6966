/*
 * Checks the translation converter. SDK TranslateItem lists become wrapper items and then maps.
 * Request maps become message and text translate params, with defaults for fields left out. The
 * wrapper's status, result type and mode enums must match the SDK's by name for each SDK value.
 * Strategies must survive a round trip through their int form.
 */
package cn.rongcloud.im.wrapper.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStrategy;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.TranslateInfo;
import io.rong.imlib.model.TranslateItem;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWTranslateConverterTest {

    @Test
    public void nativeItemsBecomeMaps() {
        TranslateInfo info = new TranslateInfo();
        info.setTargetLanguage("en");
        info.setTranslatedText("hello");
        info.setStatus(TranslateInfo.TranslateStatus.SUCCESS);
        TranslateItem item = new TranslateItem();
        item.setIdentifier("uid-1");
        // The test expects CUSTOM_TEXT to appear as resultType 1 in the map, and the error code as
        // the SDK code's numeric value.
        item.setFrom(TranslateItem.TranslateResultType.CUSTOM_TEXT);
        item.setCode(IRongCoreEnum.CoreErrorCode.NOT_FOUND);
        item.setTranslateInfo(info);
        List<Map<String, Object>> maps = RCIMIWTranslateConverter.convertTranslateItemList(
                RCIMIWTranslateConverter.convertTranslateItemListFromSDK(Arrays.asList(item, null)));
        assertEquals(1, maps.size());
        Map<String, Object> map = maps.get(0);
        assertEquals("uid-1", map.get("identifier"));
        assertEquals(1, map.get("resultType"));
        assertEquals(IRongCoreEnum.CoreErrorCode.NOT_FOUND.getValue(), map.get("errorCode"));
        Map<String, Object> infoMap = (Map<String, Object>) map.get("translateInfo");
        assertEquals("hello", infoMap.get("translatedText"));
        // The SUCCESS status appears in the nested info map as 2.
        assertEquals(2, infoMap.get("status"));
        // Reading the item map back restores the nested translated text.
        assertEquals("hello", RCIMIWTranslateConverter.convertTranslateItem(map).getTranslateInfo().getTranslatedText());
    }

    @Test
    public void mapsBecomeParamsWithDefaults() {
        Map<String, Object> message = new HashMap<>();
        message.put("messageUId", "m1");
        message.put("targetLanguage", "de");
        Map<String, Object> map = new HashMap<>();
        map.put("force", true);
        // A null entry in the request list is skipped, leaving one message.
        map.put("list", Arrays.asList(message, null));
        RCIMIWTranslateMessagesParams messages = RCIMIWTranslateConverter.convertTranslateMessagesParams(map);
        assertTrue(messages.getForce());
        // With no mode key, the mode defaults to MECHANICAL.
        assertEquals(RCIMIWTranslateMode.MECHANICAL, messages.getMode());
        assertEquals("m1", messages.getList().get(0).getMessageUId());
        assertEquals(1, messages.getList().size());
        // toMap writes each list entry back as a map, keeping targetLanguage.
        assertEquals("de", ((List<Map<String, Object>>) messages.toMap().get("list")).get(0).get("targetLanguage"));

        Map<String, Object> text = new HashMap<>();
        text.put("text", "hallo");
        map = new HashMap<>();
        // An explicit null mode also falls back to MECHANICAL, and toMap writes it as 0.
        map.put("mode", null);
        map.put("list", Collections.singletonList(text));
        RCIMIWTranslateTextParams texts = RCIMIWTranslateConverter.convertTranslateTextParams(map);
        assertEquals(RCIMIWTranslateMode.MECHANICAL, texts.getMode());
        assertEquals("hallo", texts.getList().get(0).getText());
        assertEquals(0, texts.toMap().get("mode"));

        // An empty map gives force false, mode MECHANICAL and an empty list, not null.
        RCIMIWTranslateMessagesParams empty = RCIMIWTranslateConverter.convertTranslateMessagesParams(new HashMap<>());
        assertFalse(empty.getForce());
        assertEquals(RCIMIWTranslateMode.MECHANICAL, empty.getMode());
        assertTrue(empty.getList().isEmpty());
    }

    @Test
    public void valuesEqualTheNativeNumbers() {
        // For every SDK value, fromValue must give the wrapper constant of the same name.
        // Comparing names keeps the two enums aligned without referring to their numbers.
        for (TranslateInfo.TranslateStatus status : TranslateInfo.TranslateStatus.values()) {
            assertEquals(status.name(), RCIMIWTranslateStatus.fromValue(status.getValue()).name());
        }
        for (TranslateItem.TranslateResultType type : TranslateItem.TranslateResultType.values()) {
            assertEquals(type.name(), RCIMIWTranslateResultType.fromValue(type.getValue()).name());
        }
        for (IRongCoreEnum.TranslateMode mode : IRongCoreEnum.TranslateMode.values()) {
            assertEquals(mode.name(), RCIMIWTranslateMode.fromValue(mode.getValue()).name());
        }
        // The test expects the unmatched value 7 to fall back to NONE.
        assertEquals(RCIMIWTranslateStatus.NONE, RCIMIWTranslateStatus.fromValue(7));
        Map<String, Object> noStatus = new HashMap<>();
        // An explicit null status leaves the info's status null rather than NONE.
        noStatus.put("status", null);
        assertNull(RCIMIWTranslateConverter.convertTranslateInfo(noStatus).getStatus());
    }

    @Test
    public void strategyMapsBothWays() {
        for (RCIMIWTranslateStrategy strategy : RCIMIWTranslateStrategy.values()) {
            // Each strategy goes to its int and back to the same constant.
            int value = RCIMIWTranslateConverter.convertConversationTranslateStrategy(strategy);
            assertEquals(strategy, RCIMIWTranslateConverter.convertConversationTranslateStrategy(value));
        }
        // A null strategy converts to 0.
        assertEquals(0, RCIMIWTranslateConverter.convertConversationTranslateStrategy((RCIMIWTranslateStrategy) null));
        // The test expects 5 to give FOLLOW_USER.
        assertEquals(RCIMIWTranslateStrategy.FOLLOW_USER, RCIMIWTranslateConverter.convertConversationTranslateStrategy(5));
    }
}
