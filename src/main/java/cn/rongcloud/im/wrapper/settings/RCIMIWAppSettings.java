/*
 * Holds three application settings behind plain getters and setters, with no checks on the values
 * set.
 */
package cn.rongcloud.im.wrapper.settings;

/** 应用配置 */
public class RCIMIWAppSettings {
    private boolean speechToTextEnable;
    /**
     * Stays 0 until it is set; the setter accepts any int, including negatives.
     */
    private int messageModifiableMinutes;
    /**
     * Starts as UNKNOWN rather than null, so a reader gets value -1 when no version was set. The
     * setter still accepts null.
     */
    private RCIMIWGroupReadReceiptVersion readReceiptVersion = RCIMIWGroupReadReceiptVersion.UNKNOWN;

    public boolean isSpeechToTextEnable() {
        return speechToTextEnable;
    }

    public void setSpeechToTextEnable(boolean speechToTextEnable) {
        this.speechToTextEnable = speechToTextEnable;
    }

    public int getMessageModifiableMinutes() {
        return messageModifiableMinutes;
    }

    public void setMessageModifiableMinutes(int messageModifiableMinutes) {
        this.messageModifiableMinutes = messageModifiableMinutes;
    }

    public RCIMIWGroupReadReceiptVersion getReadReceiptVersion() {
        return readReceiptVersion;
    }

    public void setReadReceiptVersion(RCIMIWGroupReadReceiptVersion readReceiptVersion) {
        this.readReceiptVersion = readReceiptVersion;
    }
}
