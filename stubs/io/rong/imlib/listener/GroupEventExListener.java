// Stand-in for the native IM library's extra group event callback (changed keys by name).
package io.rong.imlib.listener;

import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupMemberInfo;

import java.util.List;

public interface GroupEventExListener {
    void onGroupInfoChangedEx(
            GroupMemberInfo operatorInfo, GroupInfo groupInfo, List<String> updateKeys, long operationTime);
}
