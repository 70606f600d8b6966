/*
 * Mutable participant record behind RCCallIWUserProfile: the id and user type are fixed at
 * construction, while the media type, the camera and microphone flags and the video view change
 * through setters. RCCallIWCallSessionImpl.updateData creates one per new participant and sets its
 * media type.
 */
package cn.rongcloud.call.wrapper.model;

import android.view.SurfaceView;

import cn.rongcloud.call.wrapper.config.RCCallIWMediaType;
import cn.rongcloud.call.wrapper.config.RCCallIWUserType;

/**
 * Camera and microphone count as enabled until the call library reports them disabled.
 */
public class RCCallIWUserProfileImpl implements RCCallIWUserProfile {
    /**
     * findUserProfileById calls equals on this id, so it has to be non-null.
     */
    private final String userId;
    private final RCCallIWUserType userType;
    /**
     * This is null until setMediaType is called; updateData sets it right after construction.
     */
    private RCCallIWMediaType mediaType;
    private boolean enableCamera = true;
    private boolean enableMicrophone = true;
    /**
     * No view is held until setVideoView is called, and getVideoView returns null before that.
     */
    private SurfaceView videoView;

    public RCCallIWUserProfileImpl(String userId, RCCallIWUserType userType) {
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public RCCallIWUserType getUserType() {
        return userType;
    }

    @Override
    public RCCallIWMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(RCCallIWMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public boolean isEnableCamera() {
        return enableCamera;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }

    @Override
    public boolean isEnableMicrophone() {
        return enableMicrophone;
    }

    public void setEnableMicrophone(boolean enableMicrophone) {
        this.enableMicrophone = enableMicrophone;
    }

    @Override
    public SurfaceView getVideoView() {
        return videoView;
    }

    public void setVideoView(SurfaceView videoView) {
        this.videoView = videoView;
    }
}
