/*
 * Call media kind, either AUDIO only or AUDIO_VIDEO for audio with video.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWMediaType {
    AUDIO,
    AUDIO_VIDEO
}
