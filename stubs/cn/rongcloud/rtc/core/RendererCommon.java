// Stand-in for the RTC library's video renderer settings.
package cn.rongcloud.rtc.core;

public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
