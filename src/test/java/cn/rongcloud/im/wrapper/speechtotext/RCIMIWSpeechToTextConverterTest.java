/*
 * Checks the speech-to-text converter between SDK SpeechToTextInfo, the wrapper info and a map,
 * and checks status mapping in both directions. The wrapper status numbers must equal the SDK's
 * numbers. Null and unmatched statuses are traced to their fallbacks.
 */
package cn.rongcloud.im.wrapper.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;
import io.rong.imlib.model.SpeechToTextInfo;
import io.rong.imlib.model.SpeechToTextInfo.SpeechToTextStatus;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWSpeechToTextConverterTest {

    @Test
    public void nativeInfoGoesToMapAndBack() {
        // The arguments are status SUCCESS, the text, and visible set to true.
        SpeechToTextInfo sdkInfo = new SpeechToTextInfo(SpeechToTextStatus.SUCCESS, "hello", true);
        Map<String, Object> map = RCIMIWSpeechToTextConverter.convertSpeechToTextInfoToMap(
                RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(sdkInfo));
        // The map holds the status as its number; SUCCESS gives 2.
        assertEquals(2, map.get("status"));
        assertEquals("hello", map.get("text"));
        SpeechToTextInfo back = RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(
                RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(map));
        assertEquals(SpeechToTextStatus.SUCCESS, back.getStatus());
        assertEquals("hello", back.getText());
        assertTrue(back.isVisible());
    }

    @Test
    public void statusMapsBothWaysWithNativeNumbers() {
        // For every SDK status, the wrapper type must equal the SDK value and convert back to the
        // same constant.
        for (SpeechToTextStatus status : SpeechToTextStatus.values()) {
            RCIMIWSpeechToTextStatus iwStatus = RCIMIWSpeechToTextConverter.convertSpeechToTextStatus(status);
            assertEquals(status.getValue(), iwStatus.getType());
            assertEquals(status, RCIMIWSpeechToTextConverter.convertSpeechToTextStatus(iwStatus));
        }
        // Null in either direction falls back to NOT_CONVERTED instead of null.
        assertEquals(RCIMIWSpeechToTextStatus.NOT_CONVERTED,
                RCIMIWSpeechToTextConverter.convertSpeechToTextStatus((SpeechToTextStatus) null));
        assertEquals(SpeechToTextStatus.NOT_CONVERTED,
                RCIMIWSpeechToTextConverter.convertSpeechToTextStatus((RCIMIWSpeechToTextStatus) null));
        // An unmatched number, 9, also gives NOT_CONVERTED.
        assertEquals(RCIMIWSpeechToTextStatus.NOT_CONVERTED, RCIMIWSpeechToTextStatus.fromValue(9));
        Map<String, Object> noStatus = new HashMap<>();
        // The String "2" is not read as a status. Unlike the null enum cases above, this leaves
        // the converted status null.
        noStatus.put("status", "2");
        assertNull(RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(noStatus).getStatus());
    }
}
