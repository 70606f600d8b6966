package com.bytedance.realx.video;

/**
 * A codec standard together with one profile it is offered with.
 */
public final class RXVideoCodecDesc {
    public final RXVideoCodecStandard standard;
    public final RXVideoCodecProfile profile;

    public RXVideoCodecDesc(RXVideoCodecStandard standard, RXVideoCodecProfile profile) {
        this.standard = standard;
        this.profile = profile;
    }
}
