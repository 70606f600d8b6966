/*
 * Identifies one message by its conversation identifier plus its unique ID, and carries both
 * across a Parcel. The ConversationIdentifier goes through ParcelUtils first, then the ID is
 * written as a string. The Parcel constructor reads in that same order, so the two must change
 * together.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class MessageIdentifier implements Parcelable {

    private ConversationIdentifier identifier;
    private String messageUId;

    protected MessageIdentifier(Parcel in) {
        this.identifier = ParcelUtils.readFromParcel(in,ConversationIdentifier.class);
        this.messageUId = in.readString();
    }

    /**
     * Leaves both fields null until the setters or the two-argument constructor fill them.
     */
    public MessageIdentifier() {
    }

    /**
     * 构造方法
     *
     * @param identifier 会话标识符
     * @param messageUId 消息唯一标识符
     */
    public MessageIdentifier(ConversationIdentifier identifier, String messageUId) {
        this.identifier = identifier;
        this.messageUId = messageUId;
    }

    /**
     * 获取会话标识符
     *
     * @return 会话标识符
     */
    public ConversationIdentifier getIdentifier() {
        return identifier;
    }

    /**
     * 设置会话标识符
     *
     * @param identifier 会话标识符
     */
    public void setIdentifier(ConversationIdentifier identifier) {
        this.identifier = identifier;
    }

    /**
     * 获取消息唯一标识符
     *
     * @return 消息唯一标识符
     */
    public String getMessageUId() {
        return messageUId;
    }

    /**
     * 设置消息唯一标识符
     *
     * @param messageUId 消息唯一标识符
     */
    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public static final Creator<MessageIdentifier> CREATOR = new Creator<MessageIdentifier>() {
        @Override
        public MessageIdentifier createFromParcel(Parcel in) {
            return new MessageIdentifier(in);
        }

        @Override
        public MessageIdentifier[] newArray(int size) {
            return new MessageIdentifier[size];
        }
    };

    /**
     * 描述内容对象的接口。
     * @return 默认返回 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将内容对象写入 Parcel 对象中。
     *
     * @param dest 目标 Parcel 对象。
     * @param flags 描述 Parcel 对象写入方式的标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The identifier must come before the ID string, because the Parcel constructor reads the
        // ConversationIdentifier first.
        ParcelUtils.writeToParcel(dest,this.identifier);
        dest.writeString(this.messageUId);
    }


    @Override
    public String toString() {
        // The identifier is printed through its own toString, and null fields print as "null".
        return "MessageIdentifier{" +
                "identifier=" + identifier +
                ", messageUId='" + messageUId + '\'' +
                '}';
    }
}
