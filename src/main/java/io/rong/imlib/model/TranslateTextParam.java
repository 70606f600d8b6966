/*
 * Describes one piece of free text to translate, with its source and target languages, and carries
 * it across Android Parcels. No identifier is stored: getIdentifier derives one from the text on
 * each call, so the identifier follows every setText.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MD5;

public class TranslateTextParam implements Parcelable {

    private String text;
    /**
     * Stays "auto" for the no-argument and text-only constructors. The three-argument constructor
     * and the Parcel constructor replace it, even with null.
     */
    private String sourceLanguage = "auto";
    private String targetLanguage;

    public TranslateTextParam() {

    }

    public TranslateTextParam(String text) {
        this.text = text;
    }

    public TranslateTextParam(String text, String sourceLanguage, String targetLanguage) {
        this.text = text;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Reads the text, the source language and the target language in the order writeToParcel
     * writes them.
     */
    protected TranslateTextParam(Parcel in) {
        text = in.readString();
        sourceLanguage = in.readString();
        targetLanguage = in.readString();
    }

    public static final Parcelable.Creator<TranslateTextParam> CREATOR =
            new Parcelable.Creator<TranslateTextParam>() {
                @Override
                public TranslateTextParam createFromParcel(Parcel in) {
                    return new TranslateTextParam(in);
                }

                @Override
                public TranslateTextParam[] newArray(int size) {
                    return new TranslateTextParam[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(sourceLanguage);
        dest.writeString(targetLanguage);
    }

    /**
     * Computed from the current text through MD5.encrypt on each call rather than stored. A null
     * text yields the empty string without calling MD5.encrypt.
     */
    public final String getIdentifier() {
        return text != null ? MD5.encrypt(text) : "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
        return "TranslateTextParam{" +
                "text='" + text + '\'' +
                ", sourceLanguage='" + sourceLanguage + '\'' +
                ", targetLanguage='" + targetLanguage + '\'' +
                '}';
    }
}
