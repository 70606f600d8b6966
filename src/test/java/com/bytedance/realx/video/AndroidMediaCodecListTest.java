/*
 * Checks how AndroidMediaCodecList picks hardware video codecs from codecs registered with
 * Robolectric's ShadowMediaCodecList. Each test registers codecs with addCodec, sets Build values
 * if needed, then calls scan() before any lookup, because results are computed at class
 * initialization. Lookups and descriptor lists wait up to TIMEOUT_MS. The tests cover the first
 * match for each type, descriptor order by standard, skipping of software-only and surface-only
 * codecs, and leaving out H264 High profile on certain devices.
 */
package com.bytedance.realx.video;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
import static android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
import static android.media.MediaFormat.MIMETYPE_VIDEO_AVC;
import static android.media.MediaFormat.MIMETYPE_VIDEO_HEVC;
import static android.media.MediaFormat.MIMETYPE_VIDEO_VP8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The codec list scans once, when its class loads. Instrumenting its package gives this class a
 * sandbox of its own and lets each test run the class's static initializer, and so the scan, again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.realx.video")
public class AndroidMediaCodecListTest {

    /**
     * Every lookup passes this 10-second timeout.
     */
    private static final long TIMEOUT_MS = 10000;
    /**
     * Every codec in these tests that should be chosen declares this colour format.
     */
    private static final int NV12 = COLOR_FormatYUV420SemiPlanar;

    private static void addCodec(String name, boolean encoder, boolean softwareOnly, String mimeType,
            int colorFormat, int... profiles) {
        // Each listed profile gets a CodecProfileLevel with only its profile set; the level stays
        // at its default.
        CodecProfileLevel[] profileLevels = new CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            profileLevels[i] = new CodecProfileLevel();
            profileLevels[i].profile = profiles[i];
        }
        // The format carries only the MIME type, which matches the codec to a standard.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        // The encoder flag is set on both the codec info and its capabilities so that the two
        // agree.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setIsEncoder(encoder).setIsSoftwareOnly(softwareOnly)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(encoder).setProfileLevels(profileLevels)
                        .setColorFormats(new int[] {colorFormat}).build())
                .build());
    }

    /** Waits for the running scan, then scans the codecs registered so far once more. */
    private static void scan() {
        // The result is discarded; the call is made only so that it blocks.
        AndroidMediaCodecList.getSupportedEncoderCodecDesc(TIMEOUT_MS);
        // This comes after the wait, so the re-run initializer scans the codecs registered so far.
        Shadow.directInitialize(AndroidMediaCodecList.class);
    }

    private static String encoderDescs() {
        return names(AndroidMediaCodecList.getSupportedEncoderCodecDesc(TIMEOUT_MS));
    }

    /**
     * Joins descriptors as "standard/profile" separated by spaces, e.g. "H264/ProfileHigh
     * H264/ProfileBaseline".
     */
    private static String names(RXVideoCodecDesc[] descs) {
        StringBuilder names = new StringBuilder();
        for (RXVideoCodecDesc desc : descs) {
            // The first descriptor gets no leading space because the builder is still empty.
            names.append(names.length() == 0 ? "" : " ").append(desc.standard).append('/').append(desc.profile);
        }
        return names.toString();
    }

    @Test
    public void findsFirstHardwareCodecForType() {
        // Two hardware AVC encoders are registered. The lookup must return the one registered
        // first.
        addCodec("c2.vendor.avc.encoder", true, false, MIMETYPE_VIDEO_AVC, NV12);
        addCodec("c2.other.avc.encoder", true, false, MIMETYPE_VIDEO_AVC, NV12);
        addCodec("c2.vendor.avc.decoder", false, false, MIMETYPE_VIDEO_AVC, NV12);
        scan();

        assertEquals("c2.vendor.avc.encoder",
                AndroidMediaCodecList.findEncoderForType(RXVideoCodecStandard.H264, TIMEOUT_MS).getName());
        assertEquals("c2.vendor.avc.decoder",
                AndroidMediaCodecList.findDecoderForType(RXVideoCodecStandard.H264, TIMEOUT_MS).getName());
        // No VP8 encoder and no HEVC decoder are registered, so both lookups give null. HEVC
        // codecs are listed under the ByteVC1 standard.
        assertNull(AndroidMediaCodecList.findEncoderForType(RXVideoCodecStandard.VP8, TIMEOUT_MS));
        assertNull(AndroidMediaCodecList.findDecoderForType(RXVideoCodecStandard.ByteVC1, TIMEOUT_MS));
    }

    @Test
    public void listsDescriptorsInStandardsOrder() {
        // The codecs are registered as VP8, AVC, HEVC, but the descriptors come out as ByteVC1,
        // H264, VP8, so the standard decides the order, not registration.
        addCodec("c2.vendor.vp8.encoder", true, false, MIMETYPE_VIDEO_VP8, NV12);
        addCodec("c2.vendor.avc.encoder", true, false, MIMETYPE_VIDEO_AVC, NV12);
        addCodec("c2.vendor.hevc.encoder", true, false, MIMETYPE_VIDEO_HEVC, NV12);
        // Only this decoder declares High profile. The AVC encoder declares none yet is expected
        // to list High, so only decoders need to declare it.
        addCodec("c2.vendor.avc.decoder", false, false, MIMETYPE_VIDEO_AVC, NV12, AVCProfileHigh);
        addCodec("c2.vendor.hevc.decoder", false, false, MIMETYPE_VIDEO_HEVC, NV12);
        scan();

        assertEquals("ByteVC1/ByteVC1ProfileMain H264/ProfileHigh H264/ProfileBaseline VP8/VP8ProfileMain",
                encoderDescs());
        // No VP8 decoder is registered, so the decoder list ends after H264.
        assertEquals("ByteVC1/ByteVC1ProfileMain H264/ProfileHigh H264/ProfileBaseline",
                names(AndroidMediaCodecList.getSupportedDecoderCodecDesc(TIMEOUT_MS)));
    }

    @Test
    public void skipsSoftwareOnlyCodecsAndCodecsWithoutUsableColourFormat() {
        for (String kind : new String[] {"encoder", "decoder"}) {
            boolean encoder = kind.equals("encoder");
            // For each direction a software-only codec and a surface-only codec are registered
            // before the hardware NV12 one. Both must be skipped, so the third codec is found.
            addCodec("c2.android.avc." + kind, encoder, true, MIMETYPE_VIDEO_AVC, NV12);
            addCodec("c2.surface.avc." + kind, encoder, false, MIMETYPE_VIDEO_AVC, COLOR_FormatSurface);
            addCodec("c2.vendor.avc." + kind, encoder, false, MIMETYPE_VIDEO_AVC, NV12);
        }
        scan();

        assertEquals("c2.vendor.avc.encoder",
                AndroidMediaCodecList.findEncoderForType(RXVideoCodecStandard.H264, TIMEOUT_MS).getName());
        assertEquals("c2.vendor.avc.decoder",
                AndroidMediaCodecList.findDecoderForType(RXVideoCodecStandard.H264, TIMEOUT_MS).getName());
    }

    @Test
    public void highProfileLeftOutOnAmlogicCpusTheVhdT730AndDecodersNotListingIt() {
        addCodec("c2.vendor.avc.encoder", true, false, MIMETYPE_VIDEO_AVC, NV12);
        addCodec("c2.vendor.avc.decoder", false, false, MIMETYPE_VIDEO_AVC, NV12);
        // With an Amlogic system-on-chip, High is left out for the encoder as well.
        ShadowBuild.setSystemOnChipManufacturer("Amlogic");
        scan();
        assertEquals("H264/ProfileBaseline", encoderDescs());
        // This decoder declares no profiles, so it would list only Baseline on any device.
        assertEquals("H264/ProfileBaseline", names(AndroidMediaCodecList.getSupportedDecoderCodecDesc(TIMEOUT_MS)));

        // The manufacturer is reset, so only the brand and model decide the next result.
        ShadowBuild.setSystemOnChipManufacturer(Build.UNKNOWN);
        ShadowBuild.setBrand("VHD");
        ShadowBuild.setModel("T730");
        // Build values are read only while the class scans, so each change needs a new scan.
        scan();
        assertEquals("H264/ProfileBaseline", encoderDescs());

        // The model stays T730 under a different brand, and High is listed again, so both brand
        // and model must match for High to be left out.
        ShadowBuild.setBrand("Other");
        scan();
        assertEquals("H264/ProfileHigh H264/ProfileBaseline", encoderDescs());
    }
}
