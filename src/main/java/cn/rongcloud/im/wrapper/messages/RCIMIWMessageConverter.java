/*
 * Converts messages between the map format, the wrapper's message classes and native Message
 * objects. A map is routed by its messageType ordinal to one wrapper class. A wrapper message
 * becomes a native Message only for the two native custom kinds, and a persistent flag becomes
 * MessageTag bits. Bad input is logged through RCWrapperLog and answered with null, except a null
 * flag, which throws.
 */
package cn.rongcloud.im.wrapper.messages;

import android.net.Uri;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;
import cn.rongcloud.im.wrapper.utils.RCWrapperLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;

import java.util.Map;

/** Converts messages between the map format, the wrapper's messages and native messages. */
public class RCIMIWMessageConverter {
    /** Picks the message class by the ordinal under "messageType"; an unknown one gives null. */
    public static RCIMIWMessage convertMessage(Map<String, Object> map) {
        Object type = map == null ? null : map.get("messageType");
        // A null map, a missing key or a non-number all become -1, so the range check below
        // rejects them. A Double 2.9 becomes 2 through intValue.
        int ordinal = type instanceof Number ? ((Number) type).intValue() : -1;
        if (ordinal < 0 || ordinal >= RCIMIWMessageType.values().length) {
            RCWrapperLog.logParamsError("convertMessage", "unknown messageType " + type);
            return null;
        }
        // values() is indexed by ordinal, so this depends on RCIMIWMessageType's declaration order
        // matching the numbers in the map format.
        switch (RCIMIWMessageType.values()[ordinal]) {
            case COMBINE_V2:
                return new RCIMIWCombineV2Message(map);
            case NATIVE_CUSTOM:
                return new RCIMIWNativeCustomMessage(map);
            // Every valid type other than COMBINE_V2 and NATIVE_CUSTOM lands here and is read as a
            // native custom media message.
            default:
                return new RCIMIWNativeCustomMediaMessage(map);
        }
    }

    /**
     * Native custom messages get their native content; other messages (a combine message needs a
     * Context: RCIMIWCombineV2Converter) give null.
     */
    public static Message convertMessage(RCIMIWMessage iwMessage) {
        // The Message is created before the type checks; on the unsupported branch it is discarded
        // and null is returned.
        Message message = new Message();
        if (iwMessage instanceof RCIMIWNativeCustomMessage) {
            RCIMIWNativeCustomMessage custom = (RCIMIWNativeCustomMessage) iwMessage;
            CustomMessageContent content = RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance();
            content.setObjectName(custom.getMessageIdentifier());
            content.setFields(custom.getFields());
            content.setSearchableWord(custom.getSearchableWords());
            message.setContent(content);
        } else if (iwMessage instanceof RCIMIWNativeCustomMediaMessage) {
            RCIMIWNativeCustomMediaMessage custom = (RCIMIWNativeCustomMediaMessage) iwMessage;
            CustomMediaMessageContent content =
                    RCIMIWNativeCustomMessageUtils.createCustomMediaMessageContentInstance();
            content.setObjectName(custom.getMessageIdentifier());
            content.setFields(custom.getFields());
            content.setSearchableWord(custom.getSearchableWords());
            // Null paths stay null instead of reaching Uri.parse, so a media message without a
            // file sets no local path or media URL.
            content.setLocalPath(custom.getLocal() == null ? null : Uri.parse(custom.getLocal()));
            content.setMediaUrl(custom.getRemote() == null ? null : Uri.parse(custom.getRemote()));
            message.setContent(content);
        } else {
            RCWrapperLog.logParamsError("convertMessage", "unsupported message " + iwMessage);
            return null;
        }
        return message;
    }

    /** The native MessageTag flag of a wrapper persistent flag; null throws NullPointerException. */
    public static int covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag flag) {
        // Switching on a null enum throws NullPointerException before any case is tried.
        switch (flag) {
            case PERSISTED:
                return MessageTag.ISPERSISTED;
            case COUNTED:
                // COUNTED combines two bits, so the message is both persisted and counted. Each
                // other case returns a single MessageTag value.
                return MessageTag.ISPERSISTED | MessageTag.ISCOUNTED;
            case STATUS:
                return MessageTag.STATUS;
            default:
                return MessageTag.NONE;
        }
    }
}
