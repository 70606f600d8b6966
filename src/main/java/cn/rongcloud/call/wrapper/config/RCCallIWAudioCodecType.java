/*
 * Audio codec choice for a call, either PCMU or OPUS.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWAudioCodecType {
    PCMU,
    OPUS
}
