/*
 * Holds the result of editing a message: the time of the change, the new content and a status, and
 * carries them across a Parcel. The Parcel layout is the content's class name, then the timestamp,
 * the content and the status int. writeToParcel and the Parcel constructor must keep this order in
 * step. MessageModifyStatus converts the status int to and from the enum.
 */
package io.rong.imlib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.push.common.RLog;

public class MessageModifyInfo implements Parcelable {

    private static final String TAG = "MessageModifyInfo";

    /* 消息修改时间 */
    private long timestamp;

    /* 消息修改后的消息体 */
    private MessageContent content;

    /* 消息修改的状态 */
    private MessageModifyStatus status;

    public MessageModifyInfo(long timestamp, MessageContent content, MessageModifyStatus status) {
        this.timestamp = timestamp;
        this.content = content;
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageModifyStatus getStatus() {
        // A null status reads as SUCCESS. Because of this, writeToParcel has a value to write, and
        // an unset status comes back from a Parcel as SUCCESS.
        if (status == null) return MessageModifyStatus.SUCCESS;
        return status;
    }

    public void setStatus(MessageModifyStatus status) {
        this.status = status;
    }

    protected MessageModifyInfo(Parcel in) {
        // The class name comes first so the content type is known before the content itself is
        // read.
        String className = ParcelUtils.readFromParcel(in);
        Class<? extends MessageContent> msgClass;
        // A missing or unloadable class name falls back to UnknownMessage. The remaining fields
        // are still read in order, so the Parcel stays aligned.
        if (className != null) {
            try {
                msgClass = (Class<? extends MessageContent>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                msgClass = UnknownMessage.class;
                RLog.e(TAG, "Message class catch exception :" + e);
            }
        } else {
            msgClass = UnknownMessage.class;
            RLog.e(TAG, "ClassName is null! Illegal messageContent");
        }
        this.timestamp = in.readLong();
        this.content = ParcelUtils.readFromParcel(in, msgClass);
        this.status = MessageModifyStatus.setValue(in.readInt());
    }

    public static final Creator<MessageModifyInfo> CREATOR =
            new Creator<MessageModifyInfo>() {
                @Override
                public MessageModifyInfo createFromParcel(Parcel in) {
                    return new MessageModifyInfo(in);
                }

                @Override
                public MessageModifyInfo[] newArray(int size) {
                    return new MessageModifyInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // With null content the class name is written as null, which the reading constructor turns
        // into UnknownMessage.
        ParcelUtils.writeToParcel(
                dest, getContent() != null ? getContent().getClass().getName() : null);
        dest.writeLong(timestamp);
        ParcelUtils.writeToParcel(dest, getContent());
        dest.writeInt(getStatus().getValue());
    }

    public enum MessageModifyStatus {
        /* 消息修改成功 */
        SUCCESS(0),

        /* 消息正在被修改 */
        UPDATING(1),

        /* 消息修改失败 */
        FAILED(2);

        private final int value;

        MessageModifyStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Looks up by stored number rather than ordinal. Any unmatched int, such as 7, gives
         * SUCCESS, the same default that getStatus uses for null.
         */
        public static MessageModifyStatus setValue(int value) {
            for (MessageModifyStatus status : values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return SUCCESS;
        }
    }
}
