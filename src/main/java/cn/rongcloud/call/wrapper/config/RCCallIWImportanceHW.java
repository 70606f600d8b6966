/*
 * Importance levels with fixed numbers, NORMAL 0 and LOW 1, which getImportance returns.
 */
package cn.rongcloud.call.wrapper.config;

/**
 * 华为推送通知的重要级别
 */
public enum RCCallIWImportanceHW {
    NORMAL(0),
    LOW(1);

    private final int importance;

    RCCallIWImportanceHW(int importance) {
        this.importance = importance;
    }

    public int getImportance() {
        return importance;
    }
}
