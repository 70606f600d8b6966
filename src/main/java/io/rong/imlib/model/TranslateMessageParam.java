/*
 * Describes one message to translate and carries it across Android Parcels. The message UId is
 * fixed at construction, while the source and target languages can be changed.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateMessageParam implements Parcelable {

    private final String messageUId;
    /**
     * Defaults to "auto" when the object is built from a UId. The Parcel constructor overwrites it
     * with whatever was written, including null.
     */
    private String sourceLanguage = "auto";
    private String targetLanguage;

    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    protected TranslateMessageParam(Parcel in) {
        messageUId = in.readString();
        sourceLanguage = in.readString();
        targetLanguage = in.readString();
    }

    public static final Creator<TranslateMessageParam> CREATOR =
            new Creator<TranslateMessageParam>() {
                @Override
                public TranslateMessageParam createFromParcel(Parcel in) {
                    return new TranslateMessageParam(in);
                }

                @Override
                public TranslateMessageParam[] newArray(int size) {
                    return new TranslateMessageParam[size];
                }
            };

    /**
     * The target language stays null until setTargetLanguage is called.
     */
    public TranslateMessageParam(String messageUId) {
        this.messageUId = messageUId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageUId);
        dest.writeString(sourceLanguage);
        dest.writeString(targetLanguage);
    }

    /**
     * Returns the message UId. Because the method is final, subclasses cannot change what serves
     * as the identifier.
     */
    public final String getIdentifier() {
        return messageUId;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    @Override
    public String toString() {
        return "TranslateMessageParam{" +
                "messageUId='" + messageUId + '\'' +
                ", sourceLanguage='" + sourceLanguage + '\'' +
                ", targetLanguage='" + targetLanguage + '\'' +
                '}';
    }
}
