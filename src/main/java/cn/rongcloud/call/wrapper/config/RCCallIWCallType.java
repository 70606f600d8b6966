/*
 * Call type enum with two constants, SINGLE and GROUP.
 */
package cn.rongcloud.call.wrapper.config;

public enum RCCallIWCallType {
    SINGLE,
    GROUP
}
