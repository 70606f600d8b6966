/*
 * Checks conversion of app settings between the SDK's AppSettings, the wrapper RCIMIWAppSettings
 * and a plain map. The overloaded convertAppSettings goes from SDK to wrapper, from wrapper to SDK
 * and from map to wrapper, and convertAppSettingsToMap flattens the wrapper object. The tests
 * cover a full round trip, every read receipt version, null input, and map values of the wrong
 * Java type.
 */
package cn.rongcloud.im.wrapper.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.rong.imlib.ReadReceiptV2Manager.GroupReadReceiptVersion;
import io.rong.imlib.model.AppSettings;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCIMIWAppSettingsConverterTest {

    @Test
    public void nativeSettingsGoToMapAndBack() {
        // The arguments are speech-to-text enabled, 30 modifiable minutes and read receipt version
        // V4.
        AppSettings sdkSettings = new AppSettings(true, 30, GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4);
        Map<String, Object> map = RCIMIWAppSettingsConverter.convertAppSettingsToMap(
                RCIMIWAppSettingsConverter.convertAppSettings(sdkSettings));
        assertEquals(true, map.get("speechToTextEnable"));
        assertEquals(30, map.get("messageModifiableMinutes"));
        // The map stores the version's numeric value, not an enum.
        assertEquals(GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4.getValue(), map.get("readReceiptVersion"));
        // The inner call reads the map into a wrapper object, and the outer call turns that into
        // SDK AppSettings.
        AppSettings back = RCIMIWAppSettingsConverter.convertAppSettings(RCIMIWAppSettingsConverter.convertAppSettings(map));
        assertTrue(back.isSpeechToTextEnable());
        assertEquals(30, back.getMessageModifiableMinutes());
        assertEquals(GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4, back.getReadReceiptVersion());
    }

    @Test
    public void versionsMapBothWaysAndDefaultToUnknown() {
        // For every SDK version, the wrapper version must carry the same number and convert back
        // to the same SDK constant.
        for (GroupReadReceiptVersion version : GroupReadReceiptVersion.values()) {
            RCIMIWAppSettings iw = RCIMIWAppSettingsConverter.convertAppSettings(new AppSettings(false, 0, version));
            assertEquals(version.getValue(), iw.getReadReceiptVersion().getValue());
            assertEquals(version, RCIMIWAppSettingsConverter.convertAppSettings(iw).getReadReceiptVersion());
        }
        // The test expects fromValue(2) to give UNKNOWN.
        assertEquals(RCIMIWGroupReadReceiptVersion.UNKNOWN, RCIMIWGroupReadReceiptVersion.fromValue(2));
        // Null SDK settings give defaults rather than null: speech-to-text off and version
        // UNKNOWN.
        RCIMIWAppSettings defaults = RCIMIWAppSettingsConverter.convertAppSettings((AppSettings) null);
        assertFalse(defaults.isSpeechToTextEnable());
        assertEquals(RCIMIWGroupReadReceiptVersion.UNKNOWN, defaults.getReadReceiptVersion());
        Map<String, Object> wrongTypes = new HashMap<>();
        // A Long for the minutes and a String for the version are not accepted. The defaults 0 and
        // UNKNOWN are used instead, so map values must already have the expected boxed type.
        wrongTypes.put("messageModifiableMinutes", 5L);
        wrongTypes.put("readReceiptVersion", "1");
        RCIMIWAppSettings fromMap = RCIMIWAppSettingsConverter.convertAppSettings(wrongTypes);
        assertEquals(0, fromMap.getMessageModifiableMinutes());
        assertEquals(RCIMIWGroupReadReceiptVersion.UNKNOWN, fromMap.getReadReceiptVersion());
    }
}
