// Stand-in for the native IM library's paging option: page token, page size, order (true = oldest first).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PagingQueryOption implements Parcelable {
    private String pageToken = "";
    private int count = 50;
    private boolean order;

    public PagingQueryOption() {}

    public PagingQueryOption(String pageToken, int count, boolean order) {
        this.pageToken = pageToken;
        this.count = count;
        this.order = order;
    }

    protected PagingQueryOption(Parcel in) {
        pageToken = in.readString();
        count = in.readInt();
        order = in.readByte() != 0;
    }

    public String getPageToken() { return pageToken; }
    public int getCount() { return count; }
    public boolean getOrderValue() { return order; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageToken);
        dest.writeInt(count);
        dest.writeByte((byte) (order ? 1 : 0));
    }
}
