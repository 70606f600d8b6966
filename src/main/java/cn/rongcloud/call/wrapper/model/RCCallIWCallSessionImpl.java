package cn.rongcloud.call.wrapper.model;

import cn.rongcloud.call.wrapper.config.RCCallIWUserType;
import cn.rongcloud.call.wrapper.utils.ConvertUtils;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper's view of the current call: one profile per user, the local user's included.
 */
public class RCCallIWCallSessionImpl {
    private final List<RCCallIWUserProfile> userProfiles = new ArrayList<>();
    private String selfUserId;

    /**
     * Takes the local user from the library's session and adds a profile for each participant not
     * held yet. Profiles already held keep their state; a null session changes nothing.
     */
    public void updateData(RongCallSession session) {
        if (session == null) {
            return;
        }
        selfUserId = session.getSelfUserId();
        for (CallUserProfile participant : session.getParticipantProfileList()) {
            if (findUserProfileById(participant.getUserId()) == null) {
                RCCallIWUserProfileImpl user = new RCCallIWUserProfileImpl(participant.getUserId(),
                        participant.getUserType() == 1 ? RCCallIWUserType.NORMAL : RCCallIWUserType.OBSERVER);
                user.setMediaType(ConvertUtils.callMediaTypeToIWMediaType(participant.getMediaType()));
                addUserProfile(user);
            }
        }
    }

    public RCCallIWUserProfile findUserProfileById(String userId) {
        for (RCCallIWUserProfile user : userProfiles) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public void addUserProfile(RCCallIWUserProfile user) {
        userProfiles.add(user);
    }

    public void removeUserProfile(RCCallIWUserProfile user) {
        userProfiles.remove(user);
    }

    /**
     * @return the local user's profile, or null before the library's session has named it
     */
    public RCCallIWUserProfile getMine() {
        return findUserProfileById(selfUserId);
    }
}
