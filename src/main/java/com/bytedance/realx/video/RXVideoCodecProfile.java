package com.bytedance.realx.video;

/**
 * The profiles a codec standard is offered with.
 */
public enum RXVideoCodecProfile {
    ByteVC1ProfileMain,
    ProfileHigh,
    ProfileBaseline,
    VP8ProfileMain
}
