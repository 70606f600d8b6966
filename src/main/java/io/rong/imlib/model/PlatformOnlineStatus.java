/*
 * Records whether a user is online on one platform and when that state was last updated. It
 * travels across a Parcel as a flag byte, the update time, then the platform code. This order
 * differs from the constructor's argument order, so writeToParcel and the Parcel constructor must
 * be edited together.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 在线状态信息。 */
public class PlatformOnlineStatus implements Parcelable {

    private boolean isOnline;
    private Platform platform;
    private long updateTime;

    public PlatformOnlineStatus(boolean isOnline, Platform platform, long updateTime) {
        this.isOnline = isOnline;
        this.platform = platform;
        this.updateTime = updateTime;
    }

    protected PlatformOnlineStatus(Parcel in) {
        this.isOnline = in.readByte() != 0; // 从 Parcel 中读取状态，0 表示离线，非 0 表示在线
        this.updateTime = in.readLong(); // 从 Parcel 中读取用户状态的更新时间
        // The platform is read by code through Platform.valueOf, so an unknown code such as 9
        // comes back as Platform_Other.
        this.platform = Platform.valueOf(in.readInt());
    }

    public static final Creator<PlatformOnlineStatus> CREATOR =
            new Creator<PlatformOnlineStatus>() {
                @Override
                public PlatformOnlineStatus createFromParcel(Parcel in) {
                    return new PlatformOnlineStatus(in);
                }

                @Override
                public PlatformOnlineStatus[] newArray(int size) {
                    return new PlatformOnlineStatus[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOnline ? 1 : 0)); // 将状态转换为字节写入 Parcel，true 表示在线，false 表示离线
        dest.writeLong(updateTime); // 将用户状态的更新时间写入 Parcel
        // The code, not the ordinal, is written, matching the valueOf(int) lookup used when
        // reading.
        dest.writeInt(platform.getValue()); // 将平台类型写入 Parcel
    }

    // 获取状态
    public boolean isOnline() {
        return isOnline;
    }

    // 获取平台
    public Platform getPlatform() {
        return platform;
    }

    // 获取更新时间
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "PlatformOnlineStatus{"
                + "isOnline="
                + isOnline
                + ", platform="
                + platform
                + ", updateTime="
                + updateTime
                + '}';
    }
}
