// Stand-in for the RTC library's parameter types.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {

    public enum AudioCodecType {
        PCMU,
        OPUS
    }
}
