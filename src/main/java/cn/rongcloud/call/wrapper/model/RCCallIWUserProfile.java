/*
 * Read-only view of one call participant; RCCallIWUserProfileImpl adds the setters, and
 * RCCallIWCallSessionImpl keeps one per user.
 */
package cn.rongcloud.call.wrapper.model;

import android.view.SurfaceView;

import cn.rongcloud.call.wrapper.config.RCCallIWMediaType;
import cn.rongcloud.call.wrapper.config.RCCallIWUserType;

/**
 * 通话中的用户
 */
public interface RCCallIWUserProfile {

    String getUserId();

    RCCallIWUserType getUserType();

    RCCallIWMediaType getMediaType();

    boolean isEnableCamera();

    boolean isEnableMicrophone();

    SurfaceView getVideoView();
}
