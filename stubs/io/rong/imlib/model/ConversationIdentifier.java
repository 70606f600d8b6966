// Stand-in for the native IM library's conversation identifier (type and target ID).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationIdentifier implements Parcelable {
    private final Conversation.ConversationType type;
    private final String targetId;

    public ConversationIdentifier(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getType() { return type; }
    public String getTargetId() { return targetId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.getValue());
        dest.writeString(targetId);
    }

    public static final Creator<ConversationIdentifier> CREATOR =
            new Creator<ConversationIdentifier>() {
                @Override
                public ConversationIdentifier createFromParcel(Parcel in) {
                    return new ConversationIdentifier(Conversation.ConversationType.setValue(in.readInt()), in.readString());
                }

                @Override
                public ConversationIdentifier[] newArray(int size) {
                    return new ConversationIdentifier[size];
                }
            };
}
