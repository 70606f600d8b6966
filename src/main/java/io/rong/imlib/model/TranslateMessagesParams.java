/*
 * Batches several TranslateMessageParam entries with a force flag and a TranslateMode into one
 * Parcelable request. The list is written with Android's typed-list methods, force as a byte, and
 * the mode as its int value. The Parcel constructor reads them back in that order.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.IRongCoreEnum;

import java.util.List;

public class TranslateMessagesParams implements Parcelable {

    private List<TranslateMessageParam> list;
    /**
     * Unless set, force stays false and mode stays MECHANICAL.
     */
    private boolean force = false;
    private IRongCoreEnum.TranslateMode mode = IRongCoreEnum.TranslateMode.MECHANICAL;

    public TranslateMessagesParams() {

    }

    /**
     * Keeps the given list reference without copying it, so later changes to that list show in
     * this object.
     */
    public TranslateMessagesParams(List<TranslateMessageParam> list) {
        this.list = list;
    }

    protected TranslateMessagesParams(Parcel in) {
        // A null list written by writeTypedList reads back as null, not as an empty list.
        list = in.createTypedArrayList(TranslateMessageParam.CREATOR);
        force = in.readByte() != 0;
        mode = IRongCoreEnum.TranslateMode.fromValue(in.readInt());
    }

    public static final Parcelable.Creator<TranslateMessagesParams> CREATOR =
            new Parcelable.Creator<TranslateMessagesParams>() {
                @Override
                public TranslateMessagesParams createFromParcel(Parcel in) {
                    return new TranslateMessagesParams(in);
                }

                @Override
                public TranslateMessagesParams[] newArray(int size) {
                    return new TranslateMessagesParams[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeByte((byte) (force ? 1 : 0));
        // A null mode is sent as MECHANICAL, so it reads back as MECHANICAL instead of null.
        dest.writeInt((mode == null ? IRongCoreEnum.TranslateMode.MECHANICAL : mode).getValue());
    }

    /**
     * Returns the stored list itself; callers editing it edit this request.
     */
    public List<TranslateMessageParam> getList() {
        return list;
    }

    public void setList(List<TranslateMessageParam> list) {
        this.list = list;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public IRongCoreEnum.TranslateMode getMode() {
        return mode;
    }

    public void setMode(IRongCoreEnum.TranslateMode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "TranslateMessagesParams{" +
                "list=" + list +
                ", force=" + force +
                ", mode=" + mode +
                '}';
    }
}
