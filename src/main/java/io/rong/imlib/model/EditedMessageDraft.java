/*
 * Pairs a message's unique ID with its edited text as a draft. Both travel across a Parcel as
 * strings, messageUId first and content second. Either may be null, since Parcel string writes and
 * reads keep null.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 消息编辑草稿内容 <br> */
public class EditedMessageDraft implements Parcelable {

    /** 消息唯一 ID < br > */
    private String messageUId;

    /** 消息内容编辑的内容 < br > */
    private String content;

    public static final Creator<EditedMessageDraft> CREATOR =
            new Creator<EditedMessageDraft>() {
                @Override
                public EditedMessageDraft createFromParcel(Parcel source) {
                    return new EditedMessageDraft(source);
                }

                @Override
                public EditedMessageDraft[] newArray(int size) {
                    return new EditedMessageDraft[size];
                }
            };

    /**
     * Leaves both fields null until the setters run.
     */
    public EditedMessageDraft() {}

    /**
     * @param messageUId 消息唯一 ID < br >
     * @param content 消息内容编辑的内容 < br >
     */
    public EditedMessageDraft(String messageUId, String content) {
        this.messageUId = messageUId;
        this.content = content;
    }

    /**
     * Must read in the same order that writeToParcel writes, messageUId then content.
     */
    protected EditedMessageDraft(Parcel in) {
        this.messageUId = in.readString();
        this.content = in.readString();
    }

    /**
     * 获取唯一ID
     *
     * @return 消息Id 。
     */
    public String getMessageUId() {
        return messageUId;
    }

    /**
     * 设置 messageId。
     *
     * @param messageUId
     */
    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    /**
     * 获取消息编辑内容。
     *
     * @return 消息中的消息编辑内容。
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置消息内容。
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the only thing that tells the two strings apart on the reading side.
        dest.writeString(this.messageUId);
        dest.writeString(this.content);
    }

    @Override
    public String toString() {
        return "EditedMessageDraft{"
                + "messageUId='"
                + messageUId
                + '\''
                + ", content='"
                + content
                + '\''
                + '}';
    }
}
