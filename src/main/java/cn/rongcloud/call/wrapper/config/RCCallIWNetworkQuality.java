package cn.rongcloud.call.wrapper.config;

/**
 * 网络质量, graded from the packet loss rate in percent.
 */
public enum RCCallIWNetworkQuality {
    UNKNOWN,
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD;

    /**
     * Up to 1% is excellent, up to 5% good, up to 10% poor, up to 20% bad, more very bad; a
     * negative rate is unknown.
     */
    public static RCCallIWNetworkQuality valueOf(int lossRate) {
        if (lossRate < 0) {
            return UNKNOWN;
        }
        if (lossRate <= 1) {
            return EXCELLENT;
        }
        if (lossRate <= 5) {
            return GOOD;
        }
        if (lossRate <= 10) {
            return POOR;
        }
        return lossRate <= 20 ? BAD : VERY_BAD;
    }
}
