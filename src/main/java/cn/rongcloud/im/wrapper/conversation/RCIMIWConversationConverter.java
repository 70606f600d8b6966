package cn.rongcloud.im.wrapper.conversation;

import io.rong.imlib.model.TagInfo;

/** Converts the native conversation models to the wrapper's. */
public class RCIMIWConversationConverter {
    /** Null gives null. */
    public static RCIMIWTagInfo convertTagInfo(TagInfo tagInfo) {
        if (tagInfo == null) {
            return null;
        }
        return new RCIMIWTagInfo(
                tagInfo.getTagId(), tagInfo.getTagName(), tagInfo.getCount(), tagInfo.getTimestamp());
    }
}
