/*
 * Camera choice for capture, either the FRONT or the BACK one.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWCamera {
    FRONT,
    BACK
}
