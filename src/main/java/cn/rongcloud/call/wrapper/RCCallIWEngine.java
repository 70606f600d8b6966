package cn.rongcloud.call.wrapper;

import cn.rongcloud.call.wrapper.listener.IRCCallIWEngineListener;
import cn.rongcloud.call.wrapper.model.RCCallIWCallSessionImpl;

import io.rong.calllib.RongCallClient;

/**
 * Holds the app's engine listener, the call library's client and the session of the current call.
 */
public class RCCallIWEngine {

    private static RCCallIWEngine instance;

    private final RongCallClient callClient = RongCallClient.getInstance();
    private IRCCallIWEngineListener engineListener;
    private RCCallIWCallSessionImpl currentCallSession;

    private RCCallIWEngine() {
    }

    public static synchronized RCCallIWEngine getInstance() {
        if (instance == null) {
            instance = new RCCallIWEngine();
        }
        return instance;
    }

    public void setEngineListener(IRCCallIWEngineListener listener) {
        engineListener = listener;
    }

    public IRCCallIWEngineListener getEngineListener() {
        return engineListener;
    }

    public RongCallClient getCallClient() {
        return callClient;
    }

    /**
     * The session of the current call. The first call after clearData makes a new one and has the
     * call client report its events to it through a RongCallListenerWrapper.
     */
    public RCCallIWCallSessionImpl getCurrentCallSession() {
        if (currentCallSession == null) {
            currentCallSession = new RCCallIWCallSessionImpl();
            callClient.setVoIPCallListener(new RongCallListenerWrapper(currentCallSession));
        }
        return currentCallSession;
    }

    /**
     * Drops the current call's session, so the next call starts with a new one. With unregister
     * the call client also stops reporting to the engine until then.
     */
    public void clearData(boolean unregister) {
        currentCallSession = null;
        if (unregister) {
            callClient.setVoIPCallListener(null);
        }
    }
}
