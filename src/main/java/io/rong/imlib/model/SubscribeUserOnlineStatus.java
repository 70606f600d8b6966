/*
 * Holds one user's subscribed online state and carries it across Android Parcels: a user ID, an
 * overall online flag and a list of per-platform statuses. The constructor completes the list so
 * that every Platform value except Platform_Other has an entry, adding an offline entry for each
 * platform the caller left out. writeToParcel sends that completed list, and the Parcel
 * constructor reads it back without filling it again.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义用户在线状态订阅响应。
 */
public class SubscribeUserOnlineStatus implements Parcelable {

    private final String userId;
    private final List<PlatformOnlineStatus> details;
    private final boolean isOnline;

    public SubscribeUserOnlineStatus(String userId, List<PlatformOnlineStatus> details, boolean isOnline) {
        this.userId = userId;
        this.isOnline = isOnline;
        // A null list is treated as empty, so the result then holds one offline entry for each
        // Platform value other than Platform_Other.
        if (details == null) {
            details = new ArrayList<>();
        }
        // Works on a copy, so the added entries never reach the caller's list. The caller's
        // entries keep their order, and the missing platforms are appended after them.
        ArrayList<PlatformOnlineStatus> allPlatformList = new ArrayList<>(details);
        // 为未出现在列表中的平台（Platform_Other 除外）补充离线状态
        for (Platform platform : Platform.values()) {
            if (platform.equals(Platform.Platform_Other)) {
                continue;
            }
            // A linear scan for each platform. Duplicate entries in the input are kept as given.
            // An input holding one platform gains an entry for each other platform except
            // Platform_Other.
            boolean contain = false;
            for (PlatformOnlineStatus status : details) {
                if (platform.equals(status.getPlatform())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                allPlatformList.add(new PlatformOnlineStatus(false, platform, 0));
            }
        }
        this.details = allPlatformList;
    }

    /**
     * Reads in the order writeToParcel writes: the user ID, the online byte, then the list.
     * Changing one side without the other corrupts every field read after the change.
     */
    protected SubscribeUserOnlineStatus(Parcel in) {
        userId = in.readString();
        isOnline = in.readByte() != 0;
        details = in.createTypedArrayList(PlatformOnlineStatus.CREATOR);
    }

    public static final Creator<SubscribeUserOnlineStatus> CREATOR = new Creator<SubscribeUserOnlineStatus>() {
        @Override
        public SubscribeUserOnlineStatus createFromParcel(Parcel in) {
            return new SubscribeUserOnlineStatus(in);
        }

        @Override
        public SubscribeUserOnlineStatus[] newArray(int size) {
            return new SubscribeUserOnlineStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeTypedList(details);
    }

    /**
     * 获取用户 ID。
     *
     * @return 用户 ID。
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取 userId 对应用户的在线或离线详细信息列表。
     *
     * @return userId 对应用户的在线或离线详细信息列表。
     */
    public List<PlatformOnlineStatus> getDetails() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // object.
        return details;
    }

    /**
     * 获取 userId 对应用户是否在线。
     *
     * @return userId 对应用户是否在线。
     */
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        return "SubscribeUserOnlineStatus{" +
                "userId='" + userId + '\'' +
                ", details=" + details +
                ", isOnline=" + isOnline +
                '}';
    }
}
