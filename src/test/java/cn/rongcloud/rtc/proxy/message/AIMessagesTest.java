/*
 * Checks two RTC message contents, ASRStatusMessage and PublishSeiAIMessage. Each must survive a
 * JSON encode and decode, and a Parcel write and read through its CREATOR. Each must also carry a
 * MessageTag annotation with its object name and flag. Bytes that are not JSON, and an empty JSON
 * object, must decode to each field's default.
 */
package cn.rongcloud.rtc.proxy.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import io.rong.imlib.MessageTag;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIMessagesTest {

    /**
     * The data position is rewound to 0 after writing. Without that, CREATOR would start reading
     * at the end of the data.
     */
    private static Parcel parcelled(android.os.Parcelable content) {
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void encodeDecodeParcelAndTag() {
        // The inner message is built from the status string and encoded. The outer constructor
        // decodes those bytes.
        ASRStatusMessage asr = new ASRStatusMessage(new ASRStatusMessage("1").encode());
        assertEquals("1", asr.asr_status);
        assertEquals("1", ASRStatusMessage.CREATOR.createFromParcel(parcelled(asr)).asr_status);
        MessageTag asrTag = ASRStatusMessage.class.getAnnotation(MessageTag.class);
        assertEquals("RCRTC:AsrStatus", asrTag.value());
        assertEquals(16, asrTag.flag());

        // This JSON gives sei_ai_uris the single string "a,b", which must come back unsplit.
        byte[] json = "{\"sei_ai_uris\":\"a,b\"}".getBytes(StandardCharsets.UTF_8);
        PublishSeiAIMessage sei = new PublishSeiAIMessage(new PublishSeiAIMessage(json).encode());
        assertEquals("a,b", sei.sei_ai_uris);
        assertEquals("a,b", PublishSeiAIMessage.CREATOR.createFromParcel(parcelled(sei)).sei_ai_uris);
        MessageTag seiTag = PublishSeiAIMessage.class.getAnnotation(MessageTag.class);
        assertEquals("RCRTC:PublishSeiAi", seiTag.value());
        assertEquals(16, seiTag.flag());
    }

    @Test
    public void badOrIncompleteJsonDecodesToDefaults() {
        byte[] notJson = "not json".getBytes(StandardCharsets.UTF_8);
        byte[] empty = "{}".getBytes(StandardCharsets.UTF_8);
        // The two messages differ here. Bytes that are not JSON give asr_status "0" but a null
        // sei_ai_uris, while an empty object gives "" for both.
        assertEquals("0", new ASRStatusMessage(notJson).asr_status);
        assertEquals("", new ASRStatusMessage(empty).asr_status);
        assertNull(new PublishSeiAIMessage(notJson).sei_ai_uris);
        assertEquals("", new PublishSeiAIMessage(empty).sei_ai_uris);
    }
}
