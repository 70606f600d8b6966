/*
 * Mutable holder for one translation result, carried across Android Parcels: a target language,
 * the translated text and a status. The status travels as its int value and is mapped back through
 * TranslateStatus.fromValue, so the write and read sides must keep the same field order and the
 * same number for each status.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateInfo implements Parcelable {

    private String targetLanguage;
    private String translatedText;
    private TranslateStatus status;

    public TranslateInfo() {

    }

    /**
     * Mirrors the order of writeToParcel: the language, then the text, then the status int.
     */
    protected TranslateInfo(Parcel in) {
        targetLanguage = in.readString();
        translatedText = in.readString();
        status = TranslateStatus.fromValue(in.readInt());
    }

    public static final Parcelable.Creator<TranslateInfo> CREATOR =
            new Parcelable.Creator<TranslateInfo>() {
                @Override
                public TranslateInfo createFromParcel(Parcel in) {
                    return new TranslateInfo(in);
                }

                @Override
                public TranslateInfo[] newArray(int size) {
                    return new TranslateInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetLanguage);
        dest.writeString(translatedText);
        // A null status is sent as NONE, so after a round trip getStatus returns NONE rather than
        // null: null is written as 0, and 0 is read back as NONE.
        dest.writeInt((status == null ? TranslateStatus.NONE : status).getValue());
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public TranslateStatus getStatus() {
        return status;
    }

    public void setStatus(TranslateStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "TranslateInfo{" +
                "language='" + targetLanguage + '\'' +
                ", translatedText='" + translatedText + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * writeToParcel sends these explicit numbers, not the ordinals. Reordering the constants
     * leaves the Parcel format unchanged, but changing a number changes what is read back.
     */
    public enum TranslateStatus {
        NONE(0),
        TRANSLATING(1),
        SUCCESS(2),
        FAILED(3);

        private final int value;

        TranslateStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear search over the constants. Any unknown int, such as 7, falls back to NONE
         * instead of throwing.
         */
        public static TranslateStatus fromValue(int value) {
            for (TranslateStatus status : TranslateStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NONE;
        }
    }
}
