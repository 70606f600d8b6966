/*
 * Bridges native group events to a wrapper-level IRCIMIWListener. Each callback that forwards
 * anything first returns if no listener is set. Otherwise it converts native group, member,
 * application and operation values into their RCIMIW counterparts and passes them on with the same
 * ids, strings and timestamps. The listener lives in one mutable field written by both the
 * constructor and setListener, so replacing or nulling it redirects or silences every later event.
 * Two native info-change callbacks, the four-argument one and onGroupInfoChangedEx, both end in
 * the wrapper's single onGroupInfoChanged.
 */
package cn.rongcloud.im.wrapper.listener;

import cn.rongcloud.im.wrapper.group.RCIMIWGroupApplicationInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupConverter;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupMemberInfo;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupConstantsConverter;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperation;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationType;

import io.rong.imlib.listener.GroupEventExListener;
import io.rong.imlib.listener.GroupEventListener;
import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupInfoKeys;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.GroupOperation;
import io.rong.imlib.model.GroupOperationType;

import java.util.ArrayList;
import java.util.List;

public class RCIMIWGroupEventListenerImpl implements GroupEventListener, GroupEventExListener {

  /**
   * The only destination for forwarded events; while null, every forwarding callback drops its
   * event without converting anything.
   */
  private IRCIMIWListener listener;

  /**
   * Can be called at any time after construction; passing null turns later events into no-ops
   * rather than errors.
   */
  public void setListener(IRCIMIWListener listener) {
    this.listener = listener;
  }

  public RCIMIWGroupEventListenerImpl(IRCIMIWListener listener) {
    this.listener = listener;
  }

  @Override
  public void onGroupOperation(
      String groupId,
      GroupMemberInfo operatorInfo,
      GroupInfo groupInfo,
      GroupOperation groupOperation,
      List<GroupMemberInfo> groupMemberInfoList,
      long groupNotificationTime) {
    if (listener == null) {
      return;
    }
    RCIMIWGroupMemberInfo iwGroupMemberInfo =
        RCIMIWGroupConverter.convertGroupMemberInfo(operatorInfo);
    RCIMIWGroupInfo iwGroupInfo = RCIMIWGroupConverter.convertGroupInfo(groupInfo);
    RCIMIWGroupOperation iwGroupOperation =
        RCIMIWGroupConstantsConverter.convertGroupOperation(groupOperation);
    // Members are converted in iteration order, so position i in the forwarded list matches
    // position i in the native list.
    List<RCIMIWGroupMemberInfo> iwGroupMemberInfoList = new ArrayList<>();
    for (GroupMemberInfo nativeGroupMemberInfo : groupMemberInfoList) {
      RCIMIWGroupMemberInfo info = RCIMIWGroupConverter.convertGroupMemberInfo(nativeGroupMemberInfo);
      iwGroupMemberInfoList.add(info);
    }
    // The operator, group, operation and member list are all in wrapper form here, while groupId
    // and the notification time pass through unchanged.
    listener.onGroupOperation(
        groupId,
        iwGroupMemberInfo,
        iwGroupInfo,
        iwGroupOperation,
        iwGroupMemberInfoList,
        groupNotificationTime);
  }

  @Override
  public void onGroupInfoChanged(GroupMemberInfo fullGroupMemberInfo, GroupInfo fullGroupInfo,
      List<GroupInfoKeys> updateKeys, long operatorTime) {

  }

  @Override
  public void onGroupInfoChanged(
      GroupMemberInfo fullGroupMemberInfo,
      GroupInfo fullGroupInfo,
      GroupInfo changedGroupInfo,
      long groupNotificationTime) {
    if (listener == null) {
      return;
    }
    RCIMIWGroupMemberInfo iwFullGroupMemberInfo =
        RCIMIWGroupConverter.convertGroupMemberInfo(fullGroupMemberInfo);
    RCIMIWGroupInfo iwFullGroupInfo = RCIMIWGroupConverter.convertGroupInfo(fullGroupInfo);
    // The full group state and the changed subset are converted separately, so the listener
    // receives both the complete current info and just what changed.
    RCIMIWGroupInfo iwChangedGroupInfo = RCIMIWGroupConverter.convertGroupInfo(changedGroupInfo);
    listener.onGroupInfoChanged(
        iwFullGroupMemberInfo, iwFullGroupInfo, iwChangedGroupInfo, groupNotificationTime);
  }

  @Override
  public void onGroupMemberInfoChanged(
      String groupId,
      GroupMemberInfo operatorInfo,
      GroupMemberInfo changedGroupMemberInfo,
      long groupNotificationTime) {
    if (listener == null) {
      return;
    }
    // Both the member who made the change and the member who was changed are converted with the
    // same converter before forwarding.
    RCIMIWGroupMemberInfo iwOperatorInfo =
        RCIMIWGroupConverter.convertGroupMemberInfo(operatorInfo);
    RCIMIWGroupMemberInfo iwChangedGroupMemberInfo =
        RCIMIWGroupConverter.convertGroupMemberInfo(changedGroupMemberInfo);
    listener.onGroupMemberInfoChanged(
        groupId, iwOperatorInfo, iwChangedGroupMemberInfo, groupNotificationTime);
  }

  @Override
  public void onGroupApplicationEvent(GroupApplicationInfo groupApplicationInfo) {
    if (listener == null) {
      return;
    }

    // The whole application record is converted in one step and forwarded as a single object.
    RCIMIWGroupApplicationInfo iwGroupApplicationInfo = RCIMIWGroupConverter.convertGroupApplicationInfo(groupApplicationInfo);

    listener.onGroupApplicationEvent(iwGroupApplicationInfo);
  }

  @Override
  public void onGroupRemarkChangedSync(String groupId, GroupOperationType groupOperationType, String groupRemark,
      long operationTime) {
    if (listener == null) {
      return;
    }

    // Only the operation type needs converting; the remark string and time are forwarded as
    // received.
    RCIMIWGroupOperationType iwGroupOperationType = RCIMIWGroupConstantsConverter.convertGroupOperationType(groupOperationType);

    listener.onGroupRemarkChangedSync(groupId, iwGroupOperationType, groupRemark, operationTime);
  }

  @Override
  public void onGroupFollowsChangedSync(String groupId, GroupOperationType groupOperationType,
      List<String> userIds, long operationTime) {
    if (listener == null) {
      return;
    }

    RCIMIWGroupOperationType iwGroupOperationType = RCIMIWGroupConstantsConverter.convertGroupOperationType(groupOperationType);
    // The userIds list is handed on as the same list reference, with only the operation type
    // converted.
    listener.onGroupFollowsChangedSync(groupId, iwGroupOperationType, userIds, operationTime);
  }

  @Override
  public void onGroupInfoChangedEx(GroupMemberInfo groupMemberInfo, GroupInfo groupInfo,
      List<String> updateKeys, long operationTime) {
    if (listener == null) {
      return;
    }
    RCIMIWGroupMemberInfo iwGroupMemberInfo = RCIMIWGroupConverter.convertGroupMemberInfo(groupMemberInfo);
    RCIMIWGroupInfo iwGroupInfo = RCIMIWGroupConverter.convertGroupInfo(groupInfo);
    // The string update keys of this extended callback are not forwarded, and null fills the
    // changed-info slot, so listeners of onGroupInfoChanged must accept a null third argument.
    listener.onGroupInfoChanged(iwGroupMemberInfo, iwGroupInfo, null, operationTime);
  }
}
