// Stand-in for the native call library's call client: the call server that opens calls and raises their events is not rebuilt.
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();

    private RongCallSession callSession;
    private IRongCallListener voIPCallListener;

    public static RongCallClient getInstance() {
        return instance;
    }

    /**
     * @return the session of the call in progress, or null without one
     */
    public RongCallSession getCallSession() {
        return callSession;
    }

    /**
     * Where a call opened by the call server comes in; null when it has ended.
     */
    public void setCallSession(RongCallSession callSession) {
        this.callSession = callSession;
    }

    public IRongCallListener getVoIPCallListener() {
        return voIPCallListener;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        voIPCallListener = listener;
    }
}
