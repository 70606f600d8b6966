/*
 * Callbacks the app implements to learn about call progress, remote users and media state.
 * RCCallIWEngine only stores the listener, and getEngineListener returns null until one is set.
 */
package cn.rongcloud.call.wrapper.listener;

import cn.rongcloud.call.wrapper.config.RCCallIWCallDisconnectedReason;
import cn.rongcloud.call.wrapper.config.RCCallIWMediaType;
import cn.rongcloud.call.wrapper.config.RCCallIWNetworkQuality;
import cn.rongcloud.call.wrapper.model.RCCallIWUserProfile;

/**
 * Call events for the app, set with RCCallIWEngine.setEngineListener.
 */
public interface IRCCallIWEngineListener {

    void onCallOutgoing();

    void onCallConnected();

    /**
     * RCCallIWCallDisconnectedReason.valueOfByName gives null for an unknown name, so a reason
     * built with it can be null.
     */
    void onCallDisconnected(RCCallIWCallDisconnectedReason reason);

    void onRemoteUserRinging(String userId);

    void onRemoteUserJoined(RCCallIWUserProfile user);

    void onRemoteUserInvited(String userId, RCCallIWMediaType mediaType);

    void onRemoteUserLeft(String userId, RCCallIWCallDisconnectedReason reason);

    void onRemoteUserMediaTypeChanged(RCCallIWUserProfile user, RCCallIWMediaType mediaType);

    void onError(int code);

    void onRemoteUserCameraStateChanged(RCCallIWUserProfile user, boolean enable);

    void onRemoteUserMicrophoneStateChanged(RCCallIWUserProfile user, boolean enable);

    /**
     * RCCallIWNetworkQuality.valueOf grades percent packet loss into these values; for example, 7
     * gives POOR and -1 gives UNKNOWN.
     */
    void onNetworkQuality(RCCallIWUserProfile user, RCCallIWNetworkQuality quality);

    void onAudioVolume(RCCallIWUserProfile user, int volume);
}
