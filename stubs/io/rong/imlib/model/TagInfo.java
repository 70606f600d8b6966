// Stand-in for the native IM library's conversation tag model.
package io.rong.imlib.model;

public class TagInfo {
    private final String tagId;
    private final String tagName;
    private final int count;
    private final long timestamp;

    public TagInfo(String tagId, String tagName, int count, long timestamp) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.count = count;
        this.timestamp = timestamp;
    }

    public String getTagId() { return tagId; }
    public String getTagName() { return tagName; }
    /** Number of conversations under the tag. */
    public int getCount() { return count; }
    public long getTimestamp() { return timestamp; }
}
