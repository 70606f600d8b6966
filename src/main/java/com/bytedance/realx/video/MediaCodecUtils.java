package com.bytedance.realx.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;

/**
 * Checks on what a codec reports: its MIME types and the colour formats it takes or gives.
 */
final class MediaCodecUtils {
    // Qualcomm's NV12 variant with 32-row aligned planes, not named by the platform.
    private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    /** Colour formats the encoder input may use, in order of preference. */
    static final int[] ENCODER_COLOR_FORMATS = {
            CodecCapabilities.COLOR_FormatYUV420Planar,
            CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
            CodecCapabilities.COLOR_FormatYUV420Flexible
    };

    /** Colour formats the decoder output may use, in order of preference. */
    static final int[] DECODER_COLOR_FORMATS = {
            CodecCapabilities.COLOR_FormatYUV420Planar,
            CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
            CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
            CodecCapabilities.COLOR_FormatYUV420Flexible
    };

    private MediaCodecUtils() {}

    static boolean codecSupportsType(MediaCodecInfo info, RXVideoCodecStandard type) {
        for (String mimeType : info.getSupportedTypes()) {
            if (type.mimeType().equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first of supportedColorFormats that the codec lists, or null if it lists none.
     */
    static Integer selectColorFormat(int[] supportedColorFormats, CodecCapabilities capabilities) {
        for (int supportedColorFormat : supportedColorFormats) {
            for (int codecColorFormat : capabilities.colorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return supportedColorFormat;
                }
            }
        }
        return null;
    }
}
