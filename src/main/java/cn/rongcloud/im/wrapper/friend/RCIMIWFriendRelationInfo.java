/*
 * Pairs a user id with a friend relation. Both constructors make NONE the relation when none or
 * null is given. setRelation stores null as passed, so getRelation can return null only after that
 * call.
 */
package cn.rongcloud.im.wrapper.friend;

import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendRelationType;

public class RCIMIWFriendRelationInfo {
    private String userId;
    private RCIMIWFriendRelationType relation;

    public RCIMIWFriendRelationInfo() {
        relation = RCIMIWFriendRelationType.NONE;
    }

    public RCIMIWFriendRelationInfo(
            String userId,RCIMIWFriendRelationType relation) {
        this.userId = userId;
        this.relation = relation != null ? relation : RCIMIWFriendRelationType.NONE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RCIMIWFriendRelationType getRelation() {
        return relation;
    }

    public void setRelation(RCIMIWFriendRelationType relation) {
        this.relation = relation;
    }
}
