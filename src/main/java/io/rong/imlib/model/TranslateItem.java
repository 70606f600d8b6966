/*
 * Pairs an identifier with the outcome of translating it and carries both across Android Parcels.
 * The outcome is made of three parts: whether the source was a message or custom text, a
 * CoreErrorCode, and the TranslateInfo result. Both enums travel as ints. writeToParcel replaces
 * null enum fields with defaults, and the Parcel constructor maps the ints back. The nested
 * TranslateInfo is written and read through its own Parcelable code.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.IRongCoreEnum;

public class TranslateItem implements Parcelable {

    private String identifier;
    private TranslateResultType from;
    private IRongCoreEnum.CoreErrorCode code;
    private TranslateInfo translateInfo;

    public TranslateItem() {

    }

    /**
     * Field order matches writeToParcel: the identifier, the source type, the code, then the
     * nested TranslateInfo, loaded with that class's class loader.
     */
    protected TranslateItem(Parcel in) {
        identifier = in.readString();
        from = TranslateResultType.fromValue(in.readInt());
        code = IRongCoreEnum.CoreErrorCode.valueOf(in.readInt());
        translateInfo = in.readParcelable(TranslateInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<TranslateItem> CREATOR =
            new Parcelable.Creator<TranslateItem>() {
                @Override
                public TranslateItem createFromParcel(Parcel in) {
                    return new TranslateItem(in);
                }

                @Override
                public TranslateItem[] newArray(int size) {
                    return new TranslateItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        // Nulls are sent as MESSAGE and SUCCESS, so an item with no from or code set reads back as
        // MESSAGE with SUCCESS, not as null.
        dest.writeInt((from == null ? TranslateResultType.MESSAGE : from).getValue());
        dest.writeInt((code == null ? IRongCoreEnum.CoreErrorCode.SUCCESS : code).getValue());
        // translateInfo may be null. Android's writeParcelable records the null, and
        // readParcelable returns null on the reading side.
        dest.writeParcelable(translateInfo, flags);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public TranslateResultType getFrom() {
        return from;
    }

    public void setFrom(TranslateResultType from) {
        this.from = from;
    }

    public IRongCoreEnum.CoreErrorCode getCode() {
        return code;
    }

    public void setCode(IRongCoreEnum.CoreErrorCode code) {
        this.code = code;
    }

    public TranslateInfo getTranslateInfo() {
        return translateInfo;
    }

    public void setTranslateInfo(TranslateInfo translateInfo) {
        this.translateInfo = translateInfo;
    }

    @Override
    public String toString() {
        return "TranslateItem{" +
                "identifier='" + identifier + '\'' +
                ", from=" + from +
                ", code=" + code +
                ", translateInfo=" + translateInfo +
                '}';
    }

    /**
     * The explicit numbers, not the ordinals, are what goes into the Parcel.
     */
    public enum TranslateResultType {
        MESSAGE(0),
        CUSTOM_TEXT(1);

        private final int value;

        TranslateResultType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown int, for example 5, maps to MESSAGE. This is the same default writeToParcel
         * uses for a null from.
         */
        public static TranslateResultType fromValue(int value) {
            for (TranslateResultType type : TranslateResultType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return MESSAGE;
        }
    }
}
