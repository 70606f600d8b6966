// Stand-in for the native call library's call manager.
package io.rong.calllib;

import io.rong.imlib.model.Message;

public class RongCallManager {
    private static final RongCallManager instance = new RongCallManager();

    public static RongCallManager getInstance() {
        return instance;
    }

    /**
     * The current call's id, which names its media room; null without a call.
     */
    public String getRoomId() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        return session == null ? null : session.getCallId();
    }

    /**
     * A sent signal is known to the media side by the unique id the IM service gave it.
     */
    public String getMediaId(Message message) {
        return message.getUId();
    }

    public interface SignalCallback {
        void onSuccess(String userId, String mediaId);

        void onError(int errorCode);
    }
}
