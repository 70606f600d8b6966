/*
 * Holds the query settings for listing conversations that contain robots: a timestamp, the
 * conversation types, a count and a top-priority flag. It carries them across a Parcel in this
 * order: timestamp, list size, one ordinal per type, count, flag byte. The Parcel constructor must
 * read the fields in that same order.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ConversationsContainingRobotsOption implements Parcelable {

    private long timestamp;
    /**
     * Starts empty. writeToParcel reads its size, so setting it to null would break writing.
     */
    private List<Conversation.ConversationType> conversationTypes = new ArrayList<>();
    private int count;
    private boolean topPriority;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Conversation.ConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show up here.
     */
    public void setConversationTypes(List<Conversation.ConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isTopPriority() {
        return topPriority;
    }

    public void setTopPriority(boolean topPriority) {
        this.topPriority = topPriority;
    }

    protected ConversationsContainingRobotsOption(Parcel in) {
        timestamp = in.readLong();
        int size = in.readInt();
        conversationTypes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int ordinal = in.readInt();
            // Types travel as ordinals, so both sides depend on the declaration order in
            // ConversationType. For example, a written 2 reads back as values()[2].
            conversationTypes.add(Conversation.ConversationType.values()[ordinal]);
        }
        count = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        topPriority = in.readByte() != 0;
    }

    public static final Creator<ConversationsContainingRobotsOption> CREATOR =
            new Creator<ConversationsContainingRobotsOption>() {
                @Override
                public ConversationsContainingRobotsOption createFromParcel(Parcel in) {
                    return new ConversationsContainingRobotsOption(in);
                }

                @Override
                public ConversationsContainingRobotsOption[] newArray(int size) {
                    return new ConversationsContainingRobotsOption[size];
                }
            };

    /**
     * Starts with no conversation types and every number at zero.
     */
    public ConversationsContainingRobotsOption() {}

    @Override
    public String toString() {
        return "ConversationsContainingRobotsOption{"
                + "timestamp="
                + timestamp
                + ", conversationTypes="
                + conversationTypes
                + ", count="
                + count
                + ", topPriority="
                + topPriority
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(conversationTypes.size());
        for (Conversation.ConversationType conversationType : conversationTypes) {
            // Writes one int per type after the size, matching the loop in the Parcel constructor.
            dest.writeInt(conversationType.ordinal());
        }
        dest.writeInt(count);
        dest.writeByte((byte) (topPriority ? 1 : 0));
    }
}
