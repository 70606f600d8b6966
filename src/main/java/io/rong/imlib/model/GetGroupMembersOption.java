package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群成员查询选项
 *
 * <p>定义查询群成员的相关选项，继承自 {@link PagingQueryOption} 类，用于定义分页查询的基本选项。
 */
public class GetGroupMembersOption extends PagingQueryOption implements Parcelable {
    /** 过滤机器人类型 */
    private FilterRobotType filterRobotType = FilterRobotType.ALL;

    /** Creator 实现，用于创建 GetGroupMembersOption 对象 */
    public static final Creator<GetGroupMembersOption> CREATOR =
            new Creator<GetGroupMembersOption>() {
                @Override
                public GetGroupMembersOption createFromParcel(Parcel source) {
                    return new GetGroupMembersOption(source);
                }

                @Override
                public GetGroupMembersOption[] newArray(int size) {
                    return new GetGroupMembersOption[size];
                }
            };

    /** 默认构造函数 */
    public GetGroupMembersOption() {}

    /**
     * 从 Parcel 中初始化 GetGroupMembersOption 对象
     *
     * @param in Parcel 对象
     */
    public GetGroupMembersOption(Parcel in) {
        // The superclass reads its paging fields first, matching writeToParcel, which writes them
        // before the filter type.
        super(in);
        // Unknown numbers become ALL.
        filterRobotType = FilterRobotType.fromValue(in.readInt());
    }

    /**
     * 构造方法，传入过滤机器人类型参数。
     *
     * @param filterRobotType 过滤机器人类型
     */
    public GetGroupMembersOption(FilterRobotType filterRobotType) {
        // Paging fields keep the values set by the superclass's no-argument constructor.
        this.filterRobotType = filterRobotType;
    }

    /**
     * 构造方法，传入过滤机器人类型、分页定位参数、分页范围参数和排序类型参数。
     *
     * @param filterRobotType 过滤机器人类型
     * @param pageToken 分页定位参数
     * @param count 分页范围参数
     * @param order 排序类型参数
     */
    public GetGroupMembersOption(
            FilterRobotType filterRobotType, String pageToken, int count, boolean order) {
        super(pageToken, count, order);
        this.filterRobotType = filterRobotType;
    }

    /**
     * 将对象写入 Parcel 中
     *
     * @param dest Parcel 对象
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay before the filter type so the Parcel constructor reads fields in the same
        // order.
        super.writeToParcel(dest, flags);
        // A null filter type is written as ALL, so null does not survive a round trip: it comes
        // back as ALL.
        dest.writeInt(
                filterRobotType != null
                        ? filterRobotType.getValue()
                        : FilterRobotType.ALL.getValue());
    }

    /**
     * 获取过滤机器人类型
     *
     * @return 过滤机器人类型
     */
    public FilterRobotType getFilterRobotType() {
        return filterRobotType;
    }

    /**
     * 设置过滤机器人类型
     *
     * @param filterRobotType 过滤机器人类型
     */
    public void setFilterRobotType(FilterRobotType filterRobotType) {
        // Null is accepted here, and writeToParcel sends it as ALL.
        this.filterRobotType = filterRobotType;
    }

    /**
     * 重写 toString 方法，用于返回对象的字符串表达形式。
     *
     * @return 对象的字符串表达形式
     */
    @Override
    public String toString() {
        return "GetGroupMembersOption{"
                + "filterRobotType="
                + (filterRobotType != null ? filterRobotType.getValue() : FilterRobotType.ALL.getValue())
                + ", pageToken='"
                + getPageToken()
                + ", count="
                + getCount()
                + ", order="
                + getOrderValue()
                + '}';
    }
}
