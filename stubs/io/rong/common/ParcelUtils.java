// Stand-in for the native IM library's parcel helpers (nullable strings and Parcelables).
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    /** Writes a presence flag, then the object's own fields. */
    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) value.writeToParcel(out, 0);
    }

    /** Reads what writeToParcel(Parcel, Parcelable) wrote, through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        if (in.readInt() == 0) return null;
        try {
            return ((Parcelable.Creator<T>) type.getField("CREATOR").get(null)).createFromParcel(in);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no CREATOR", e);
        }
    }
}
