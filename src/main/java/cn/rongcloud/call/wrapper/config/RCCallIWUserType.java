/*
 * RCCallIWCallSessionImpl maps library user type 1 to NORMAL and any other value to OBSERVER.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWUserType {
    NORMAL,
    OBSERVER
}
