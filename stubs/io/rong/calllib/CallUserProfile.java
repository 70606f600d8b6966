// Stand-in for the native call library's profile of a call participant.
package io.rong.calllib;

public class CallUserProfile {
    private final String userId;
    private final RongCallCommon.CallMediaType mediaType;
    private final int userType;

    /**
     * @param userType 1 for a normal participant, 2 for an observer
     */
    public CallUserProfile(String userId, RongCallCommon.CallMediaType mediaType, int userType) {
        this.userId = userId;
        this.mediaType = mediaType;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public int getUserType() {
        return userType;
    }
}
