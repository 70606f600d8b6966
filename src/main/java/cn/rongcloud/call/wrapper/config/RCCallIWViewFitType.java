/*
 * View fit mode for video, one of COVER, CENTER or FILL.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWViewFitType {
    COVER,
    CENTER,
    FILL
}
