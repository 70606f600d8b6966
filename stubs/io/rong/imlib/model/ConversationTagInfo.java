// Stand-in for the native IM library's tag of one conversation.
package io.rong.imlib.model;

public class ConversationTagInfo {
    private final TagInfo tagInfo;
    private final boolean top;

    public ConversationTagInfo(TagInfo tagInfo, boolean top) {
        this.tagInfo = tagInfo;
        this.top = top;
    }

    public TagInfo getTagInfo() { return tagInfo; }
    /** Whether the conversation is pinned under this tag. */
    public boolean isTop() { return top; }
}
