/*
 * Batches several TranslateTextParam entries with a TranslateMode into one Parcelable request. The
 * list goes through Android's typed-list methods and the mode travels as its int value; both are
 * read back in the same order.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.IRongCoreEnum;

import java.util.List;

public class TranslateTextsParams implements Parcelable {

    private List<TranslateTextParam> list;
    /**
     * Stays MECHANICAL unless changed. writeToParcel also sends MECHANICAL when the field has been
     * set to null.
     */
    private IRongCoreEnum.TranslateMode mode = IRongCoreEnum.TranslateMode.MECHANICAL;

    public TranslateTextsParams() {

    }

    /**
     * Stores the given list reference as is. Null is allowed and survives a Parcel round trip as
     * null.
     */
    public TranslateTextsParams(List<TranslateTextParam> list) {
        this.list = list;
    }

    protected TranslateTextsParams(Parcel in) {
        // The order must match writeToParcel: the list first, then the mode int.
        list = in.createTypedArrayList(TranslateTextParam.CREATOR);
        mode = IRongCoreEnum.TranslateMode.fromValue(in.readInt());
    }

    public static final Parcelable.Creator<TranslateTextsParams> CREATOR =
            new Parcelable.Creator<TranslateTextsParams>() {
                @Override
                public TranslateTextsParams createFromParcel(Parcel in) {
                    return new TranslateTextsParams(in);
                }

                @Override
                public TranslateTextsParams[] newArray(int size) {
                    return new TranslateTextsParams[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeInt((mode == null ? IRongCoreEnum.TranslateMode.MECHANICAL : mode).getValue());
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TranslateTextParam> getList() {
        return list;
    }

    public void setList(List<TranslateTextParam> list) {
        this.list = list;
    }

    public IRongCoreEnum.TranslateMode getMode() {
        return mode;
    }

    public void setMode(IRongCoreEnum.TranslateMode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "TranslateTextsParams{" +
                "list=" + list +
                ", mode=" + mode +
                '}';
    }
}
