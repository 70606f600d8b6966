/*
 * Translates the call library's IRongCallListener callbacks into events on the wrapper's engine
 * listener. Each callback logs its arguments, and many then refresh the shared
 * RCCallIWCallSessionImpl from the library's session. They find or create the matching user
 * profile and update its video view, media type or device state before forwarding a converted
 * event. The listener is fetched from the engine on every callback. Disconnect and error callbacks
 * call engine.clearData(true) after notifying.
 */
package cn.rongcloud.call.wrapper;

import android.view.SurfaceView;

import cn.rongcloud.call.wrapper.config.RCCallIWCallDisconnectedReason;
import cn.rongcloud.call.wrapper.config.RCCallIWNetworkQuality;
import cn.rongcloud.call.wrapper.config.RCCallIWUserType;
import cn.rongcloud.call.wrapper.listener.IRCCallIWEngineListener;
import cn.rongcloud.call.wrapper.model.RCCallIWCallSessionImpl;
import cn.rongcloud.call.wrapper.model.RCCallIWUserProfile;
import cn.rongcloud.call.wrapper.model.RCCallIWUserProfileImpl;
import cn.rongcloud.call.wrapper.utils.ConvertUtils;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;
import java.util.Map;

public class RongCallListenerWrapper implements IRongCallListener {

    private static final String TAG = "RongCallListenerWrapper";

    /**
     * Session mirror passed in by the creator; every callback reads user profiles from it, and
     * many refresh it from the library's session.
     */
    private final RCCallIWCallSessionImpl iwCallSession;
    /**
     * Engine singleton captured at construction; it supplies the listener, the call client and
     * clearData.
     */
    private final RCCallIWEngine engine;

    public RongCallListenerWrapper(RCCallIWCallSessionImpl iwCallSession) {
        this.iwCallSession = iwCallSession;
        engine = RCCallIWEngine.getInstance();
    }

    /**
     * Read on each callback rather than cached, so a listener set on the engine after this wrapper
     * is built is still reached.
     */
    protected IRCCallIWEngineListener getEngineListener() {
        return engine.getEngineListener();
    }

    @Override
    public void onCallIncoming(RongCallSession rongCallSession, SurfaceView surfaceView) {
    }

    @Override
    public void onCallOutgoing(RongCallSession rongCallSession, SurfaceView surfaceView) {
        FinLog.d(TAG, "[onCallOutgoing] ==> rongCallSession:" + rongCallSession + ",surfaceView:" + surfaceView);
        // The session is refreshed before notifying, so the listener sees the outgoing call's
        // current state.
        iwCallSession.updateData(rongCallSession);
        getEngineListener().onCallOutgoing();
    }

    @Override
    public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
        FinLog.d(TAG, "[onCallConnected] ==> rongCallSession:" + rongCallSession + ",surfaceView:" + surfaceView);
        iwCallSession.updateData(rongCallSession);
        getEngineListener().onCallConnected();
    }

    @Override
    public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
        FinLog.d(TAG, "[onCallDisconnected] ==> rongCallSession:" + rongCallSession + ",callDisconnectedReason:" + callDisconnectedReason);
        iwCallSession.updateData(rongCallSession);
        // The library's reason is mapped to the wrapper enum by its constant name through
        // valueOfByName.
        getEngineListener().onCallDisconnected(RCCallIWCallDisconnectedReason.valueOfByName(callDisconnectedReason.name()));
        // Cleared only after the listener returns, so the listener can still read session data
        // inside its callback.
        engine.clearData(true);
    }

    @Override
    public void onRemoteUserRinging(String uid) {
        FinLog.d(TAG, "[onRemoteUserRinging] ==> uid:" + uid);
        getEngineListener().onRemoteUserRinging(uid);
    }

    @Override
    public void onRemoteUserJoined(String uid, RongCallCommon.CallMediaType callMediaType, int userType, SurfaceView surfaceView) {
        FinLog.d(TAG, "[onRemoteUserJoined] ==> uid:" + uid + ",callMediaType:" + callMediaType + ",i:" + userType + ",surfaceView:" + surfaceView);
        // This callback carries no session, so the current one is taken from the engine's call
        // client.
        iwCallSession.updateData(engine.getCallClient().getCallSession());
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        // A joiner not yet in the session gets a new profile, added so that later callbacks for
        // this uid find it.
        if (user == null) {
            // Only userType == 1 gives NORMAL; every other value, for example 0 or 2, gives OBSERVER.
            user = new RCCallIWUserProfileImpl(uid, userType == 1 ? RCCallIWUserType.NORMAL : RCCallIWUserType.OBSERVER);
            iwCallSession.addUserProfile(user);
        }
        ((RCCallIWUserProfileImpl) user).setVideoView(surfaceView);
        // The library's view is attached before notifying, so the listener receives a profile it
        // can render from.
        getEngineListener().onRemoteUserJoined(user);
    }

    /**
     * 对方接听邀请
     *
     * @param userId        用户 id
     * @param callMediaType 媒体流类型
     */
    @Override
    public void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType callMediaType) {
        FinLog.d(TAG, "[onRemoteUserAccept] ==> userId:" + userId + ",callMediaType:" + callMediaType);
        iwCallSession.updateData(engine.getCallClient().getCallSession());
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(userId);
        // Reported as a join, using whatever profile the refreshed session holds for this user.
        // Unlike onRemoteUserJoined, no profile is created here.
        getEngineListener().onRemoteUserJoined(user);
    }

    @Override
    public void onRemoteUserInvited(String uid, RongCallCommon.CallMediaType callMediaType) {
        FinLog.d(TAG, "[onRemoteUserInvited] ==> uid:" + uid + ",callMediaType:" + callMediaType);
        iwCallSession.updateData(engine.getCallClient().getCallSession());
        // The library media type is converted to the wrapper's type by ConvertUtils before
        // forwarding.
        getEngineListener().onRemoteUserInvited(uid, ConvertUtils.callMediaTypeToIWMediaType(callMediaType));
    }

    @Override
    public void onRemoteUserLeft(String uid, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
        FinLog.d(TAG, "[onRemoteUserLeft] ==> uid:" + uid + ",callDisconnectedReason:" + callDisconnectedReason);
        // The profile is removed without refreshing the session first, and the listener gets the
        // uid rather than the profile.
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        iwCallSession.removeUserProfile(user);
        getEngineListener().onRemoteUserLeft(uid, RCCallIWCallDisconnectedReason.valueOfByName(callDisconnectedReason.name()));
    }

    @Override
    public void onMediaTypeChanged(String uid, RongCallCommon.CallMediaType callMediaType, SurfaceView surfaceView) {
        FinLog.d(TAG, "[onMediaTypeChanged] ==> uid:" + uid + ",callMediaType:" + callMediaType + ",surfaceView:" + surfaceView);
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        // Without a known profile there is nothing to update, so the change is logged and dropped.
        if (user == null) {
            FinLog.e(TAG, "onMediaTypeChanged not find User, Uid = " + uid);
            return;
        }
        ((RCCallIWUserProfileImpl) user).setMediaType(ConvertUtils.callMediaTypeToIWMediaType(callMediaType));
        ((RCCallIWUserProfileImpl) user).setVideoView(surfaceView);
        iwCallSession.updateData(engine.getCallClient().getCallSession());

        // Only other users' changes are forwarded; a change for the local user updates its profile
        // but raises no event.
        if (!engine.getCallClient().getCallSession().getSelfUserId().equals(uid))
            getEngineListener().onRemoteUserMediaTypeChanged(user, user.getMediaType());
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode callErrorCode) {
        FinLog.d(TAG, "[onError] ==> callErrorCode:" + callErrorCode);
        // The numeric code from getValue is forwarded, then session data is cleared as on
        // disconnect.
        getEngineListener().onError(callErrorCode.getValue());
        engine.clearData(true);
    }

    @Override
    public void onRemoteCameraDisabled(String uid, boolean disabled) {
        FinLog.d(TAG, "[onRemoteCameraDisabled] ==> uid:" + uid + ",disabled:" + disabled);
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        if (user == null) {
            FinLog.e(TAG, "onRemoteCameraDisabled not find User, Uid = " + uid);
            return;
        }
        ((RCCallIWUserProfileImpl) user).setEnableCamera(!disabled);
        // The library reports disabled while the wrapper reports enabled, so the flag is inverted:
        // disabled true is stored and sent as camera enabled false.
        getEngineListener().onRemoteUserCameraStateChanged(user, !disabled);
    }

    @Override
    public void onRemoteMicrophoneDisabled(String uid, boolean disabled) {
        FinLog.d(TAG, "[onRemoteMicrophoneDisabled] ==> uid:" + uid + ",disabled:" + disabled);
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        if (user == null) {
            FinLog.e(TAG, "onRemoteMicrophoneDisabled not find User, Uid = " + uid);
            return;
        }
        ((RCCallIWUserProfileImpl) user).setEnableMicrophone(!disabled);
        // Same inversion as the camera case: the enabled state is stored on the profile, then
        // passed to the listener.
        getEngineListener().onRemoteUserMicrophoneStateChanged(user, !disabled);
    }

    @Override
    public void onNetworkReceiveLost(String uid, int lossRate) {
        FinLog.d(TAG, "[onNetworkReceiveLost] ==> uid:" + uid + ",lossRate:" + lossRate);
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        if (user == null) {
            FinLog.e(TAG, "onNetworkReceiveLost not find User, uid = " + uid);
            return;
        }
        // The remote user's receive loss rate is turned into a quality level by
        // RCCallIWNetworkQuality.valueOf.
        getEngineListener().onNetworkQuality(user, RCCallIWNetworkQuality.valueOf(lossRate));
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
        FinLog.d(TAG, "[onNetworkSendLost] ==> lossRate:" + lossRate + ",delay:" + delay);
        // Send loss is attributed to the local user from getMine; delay is logged but takes no
        // part in the quality level.
        getEngineListener().onNetworkQuality(iwCallSession.getMine(), RCCallIWNetworkQuality.valueOf(lossRate));
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, int height, int width) {
        // Logged only; no engine event is raised for first frames.
        FinLog.d(TAG, "[onFirstRemoteVideoFrame] ==> uid:" + uid + ",height:" + height + ",width:" + width);
    }

    @Override
    public void onFirstRemoteAudioFrame(String uid) {
        FinLog.d(TAG, "[onFirstRemoteAudioFrame] ==> uid:" + uid);
    }

    @Override
    public void onAudioLevelSend(String audioLevel) {
        // The level arrives as text, so "12" gives 12. A value Integer.valueOf cannot parse
        // throws, the stack trace is printed and the local volume callback is skipped. Exceptions
        // thrown by the listener are caught the same way.
        try {
            getEngineListener().onAudioVolume(iwCallSession.getMine(), Integer.valueOf(audioLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevels) {
        // A null map means there is nothing to report.
        if (audioLevels == null) return;
        for (Map.Entry<String, String> e :
                audioLevels.entrySet()) {
            RCCallIWUserProfile user = iwCallSession.findUserProfileById(e.getKey());
            if (user == null) {
                FinLog.e(TAG, "onAudioLevelReceive not find User, uid = " + e.getKey());
                // An unknown uid is skipped; the other entries still get their callback.
                continue;
            } else {
                // Defaults to 0, so an unparsable value such as "abc" still reports volume 0 for
                // that user instead of dropping it.
                int audioLevel = 0;
                try {
                    audioLevel = Integer.valueOf(e.getValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                getEngineListener().onAudioVolume(user, audioLevel);
            }
        }
    }

    @Override
    public void onRemoteUserPublishVideoStream(String uid, String streamId, String tag, SurfaceView surfaceView) {
        FinLog.d(TAG, "[onRemoteUserPublishVideoStream] ==> uid:" + uid + ",streamId:" + streamId + ",tag:" + tag + ",surfaceViews:" + surfaceView);
        // Only the stored view is replaced; no listener event fires for a newly published stream.
        RCCallIWUserProfile user = iwCallSession.findUserProfileById(uid);
        if (user == null) {
            FinLog.e(TAG, "onRemoteUserPublishVideoStream not find User, uid = " + uid);
            return;
        }

        ((RCCallIWUserProfileImpl) user).setVideoView(surfaceView);
    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String uid, String streamId, String tag) {
        // Logged only; the profile keeps its last video view.
        FinLog.d(TAG, "[onRemoteUserUnpublishVideoStream] ==> uid:" + uid + ",streamId:" + streamId + ",tag:" + tag);
    }
}
