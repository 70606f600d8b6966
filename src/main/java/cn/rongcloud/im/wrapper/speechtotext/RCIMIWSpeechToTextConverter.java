/*
 * Converts speech-to-text results between the SDK SpeechToTextInfo, the wrapper
 * RCIMIWSpeechToTextInfo and a map with the keys status, text and visible. The info converters
 * copy text and visibility as they are and route the status through the two
 * convertSpeechToTextStatus overloads. Those overloads map CONVERTING, SUCCESS and FAILED one to
 * one and turn null or any other value into NOT_CONVERTED. Each info or map converter returns null
 * for a null input, while the status converters return NOT_CONVERTED.
 */
package cn.rongcloud.im.wrapper.speechtotext;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;

import io.rong.imlib.model.SpeechToTextInfo;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWSpeechToTextConverter {
    public static RCIMIWSpeechToTextInfo convertSpeechToTextInfo(SpeechToTextInfo speechToTextInfo) {
        if (speechToTextInfo ==  null) {
            return null;
        }

        RCIMIWSpeechToTextInfo iwInfo = new RCIMIWSpeechToTextInfo();
        iwInfo.setStatus(convertSpeechToTextStatus(speechToTextInfo.getStatus()));
        iwInfo.setText(speechToTextInfo.getText());
        iwInfo.setVisible(speechToTextInfo.isVisible());
        return iwInfo;
    }

    public static SpeechToTextInfo convertSpeechToTextInfo(RCIMIWSpeechToTextInfo iwSpeechToTextInfo) {
        if (iwSpeechToTextInfo == null) {
            return null;
        }
        SpeechToTextInfo.SpeechToTextStatus status = convertSpeechToTextStatus(iwSpeechToTextInfo.getStatus());
        // A wrapper status of null reaches the SDK as NOT_CONVERTED, because the status converter
        // maps null to it.
        return new SpeechToTextInfo(status, iwSpeechToTextInfo.getText(), iwSpeechToTextInfo.isVisible());
    }

    public static RCIMIWSpeechToTextInfo convertSpeechToTextInfo(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWSpeechToTextInfo info = new RCIMIWSpeechToTextInfo();
        Object statusValue = map.get("status");
        // Any Number is accepted and cut to an int, so 2, 2L and 2.9 all reach fromValue(2); a
        // missing key or another type leaves status null.
        if (statusValue instanceof Number) {
            info.setStatus(RCIMIWSpeechToTextStatus.fromValue(((Number) statusValue).intValue()));
        }
        Object textValue = map.get("text");
        if (textValue instanceof String) {
            info.setText((String) textValue);
        }
        // A missing or mistyped text or visible key leaves text null and visible false.
        Object visibleValue = map.get("visible");
        if (visibleValue instanceof Boolean) {
            info.setVisible((Boolean) visibleValue);
        }
        return info;
    }

    public static Map<String, Object> convertSpeechToTextInfoToMap(RCIMIWSpeechToTextInfo info) {
        if (info == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // The status is written as its getType number, or null when it is unset.
        map.put("status", info.getStatus() != null ? info.getStatus().getType() : null);
        map.put("text", info.getText());
        map.put("visible", info.isVisible());
        return map;
    }

    public static RCIMIWSpeechToTextStatus convertSpeechToTextStatus(SpeechToTextInfo.SpeechToTextStatus status) {
        if (status == null) {
            return RCIMIWSpeechToTextStatus.NOT_CONVERTED;
        }
        switch (status) {
            case CONVERTING:
                return RCIMIWSpeechToTextStatus.CONVERTING;
            case SUCCESS:
                return RCIMIWSpeechToTextStatus.SUCCESS;
            case FAILED:
                return RCIMIWSpeechToTextStatus.FAILED;
            default:
                return RCIMIWSpeechToTextStatus.NOT_CONVERTED;
        }
    }

    public static SpeechToTextInfo.SpeechToTextStatus convertSpeechToTextStatus(RCIMIWSpeechToTextStatus status) {
        if (status == null) {
            return SpeechToTextInfo.SpeechToTextStatus.NOT_CONVERTED;
        }
        switch (status) {
            case CONVERTING:
                return SpeechToTextInfo.SpeechToTextStatus.CONVERTING;
            case SUCCESS:
                return SpeechToTextInfo.SpeechToTextStatus.SUCCESS;
            case FAILED:
                return SpeechToTextInfo.SpeechToTextStatus.FAILED;
            default:
                return SpeechToTextInfo.SpeechToTextStatus.NOT_CONVERTED;
        }
    }
}
