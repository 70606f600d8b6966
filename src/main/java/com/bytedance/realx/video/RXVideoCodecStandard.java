package com.bytedance.realx.video;

import android.media.MediaFormat;

/**
 * The video codec standards the codec list looks for. Lists of descriptors follow this order.
 */
public enum RXVideoCodecStandard {
    ByteVC1(MediaFormat.MIMETYPE_VIDEO_HEVC),
    H264(MediaFormat.MIMETYPE_VIDEO_AVC),
    VP8(MediaFormat.MIMETYPE_VIDEO_VP8);

    private final String mimeType;

    RXVideoCodecStandard(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
