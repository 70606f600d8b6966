/*
 * Finds, once per process, the first non-software video encoder and decoder the Android codec list
 * offers for each supported standard, and the profiles each can handle. Loading the class starts a
 * background thread that walks MediaCodecList and fills four enum-keyed maps: encoder info,
 * encoder descriptors, decoder info and decoder descriptors. Each public lookup first waits on a
 * one-shot latch that the thread releases when it finishes, whether or not it succeeded. Only then
 * are the maps read. If the wait times out, a lookup returns null or an empty array instead of
 * partial results.
 */
package com.bytedance.realx.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.bytedance.realx.base.RXDeviceInfoAndroid;
import com.bytedance.realx.base.RXLogging;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Static-only holder; the private constructor keeps it from being instantiated, and all shared
 * state lives in the static maps below.
 */
public final class AndroidMediaCodecList {

    /**
     * Wait used by the one-argument lookups; a caller arriving before the scan ends gets an empty
     * answer after this many milliseconds.
     */
    private static final long DEFAULT_QUERY_TIMEOUT_MS = 50;
    /**
     * Upper bound on any wait; out-of-range requests are clamped to it by waitForQueryFinished.
     */
    private static final long MAX_QUERY_TIMEOUT_MS = 10000;
    private static final String TAG = "AndroidMediaCodecList";

    /**
     * Order matters: for each codec these standards are tested in this order, and one codec may be
     * recorded under several of them.
     */
    private static final RXVideoCodecStandard[] SUPPORTED_ENCODER_TYPES = {
            RXVideoCodecStandard.ByteVC1, RXVideoCodecStandard.H264, RXVideoCodecStandard.VP8
    };
    private static final RXVideoCodecStandard[] SUPPORTED_DECODER_TYPES = {
            RXVideoCodecStandard.ByteVC1, RXVideoCodecStandard.H264
    };

    /**
     * Counted down exactly once, in the finally block of queryCodecInfos; a successful await also
     * guarantees that the map writes made before countDown are visible to the reading thread.
     */
    private static final CountDownLatch sQueryFinishedLatch = new CountDownLatch(1);
    /**
     * EnumMaps are not synchronized; they are written only by the query thread and read only after
     * the latch has opened.
     */
    private static final Map<RXVideoCodecStandard, MediaCodecInfo> sEncoderInfoMap =
            new EnumMap<>(RXVideoCodecStandard.class);
    private static final Map<RXVideoCodecStandard, RXVideoCodecDesc[]> sEncoderDescMap =
            new EnumMap<>(RXVideoCodecStandard.class);
    private static final Map<RXVideoCodecStandard, MediaCodecInfo> sDecoderInfoMap =
            new EnumMap<>(RXVideoCodecStandard.class);
    private static final Map<RXVideoCodecStandard, RXVideoCodecDesc[]> sDecoderDescMap =
            new EnumMap<>(RXVideoCodecStandard.class);

    static {
        // Scanning the codec list can be slow, so it runs off the thread that first touches this
        // class; the first lookup therefore often races the scan.
        Thread queryThread =
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                queryCodecInfos();
                            }
                        },
                        "rtc_query_codec_list");
        queryThread.start();
    }

    private AndroidMediaCodecList() {}

    /**
     * Uses the short default wait, so a call made right after class loading may return null even
     * on a device that has a matching encoder.
     */
    public static MediaCodecInfo findEncoderForType(RXVideoCodecStandard type) {
        return findEncoderForType(type, DEFAULT_QUERY_TIMEOUT_MS);
    }

    /**
     * Returns the hardware encoder recorded for type, or null if the scan has not finished within
     * timeoutMs or found no match.
     */
    public static MediaCodecInfo findEncoderForType(RXVideoCodecStandard type, long timeoutMs) {
        if (!waitForQueryFinished(timeoutMs)) {
            RXLogging.w(TAG, "findEncoderForType timeout ");
            return null;
        }
        // A completed scan with no matching encoder also yields null here, so callers cannot tell
        // a timeout from absence except through the log.
        return sEncoderInfoMap.get(type);
    }

    public static RXVideoCodecDesc[] getSupportedEncoderCodecDesc() {
        return getSupportedEncoderCodecDesc(DEFAULT_QUERY_TIMEOUT_MS);
    }

    /**
     * Flattens every encoder's descriptors into one array. For example, with ByteVC1 and an H264
     * encoder that allows High profile, it returns three entries: ByteVC1ProfileMain, ProfileHigh,
     * ProfileBaseline.
     */
    public static RXVideoCodecDesc[] getSupportedEncoderCodecDesc(long timeoutMs) {
        if (!waitForQueryFinished(timeoutMs)) {
            RXLogging.w(TAG, "getSupportedEncoderCodecDesc timeout ");
            return new RXVideoCodecDesc[0];
        }
        List<RXVideoCodecDesc> supportedCodecDescs = new ArrayList<>();
        // EnumMap values come out in the enum's ordinal order, so the result order follows
        // RXVideoCodecStandard, not the order in which codecs were found.
        for (RXVideoCodecDesc[] codecDescs : sEncoderDescMap.values()) {
            if (codecDescs == null) {
                continue;
            }
            for (RXVideoCodecDesc codecDesc : codecDescs) {
                supportedCodecDescs.add(codecDesc);
            }
        }
        return supportedCodecDescs.toArray(new RXVideoCodecDesc[supportedCodecDescs.size()]);
    }

    public static RXVideoCodecDesc[] getSupportedDecoderCodecDesc() {
        return getSupportedDecoderCodecDesc(DEFAULT_QUERY_TIMEOUT_MS);
    }

    public static RXVideoCodecDesc[] getSupportedDecoderCodecDesc(long timeoutMs) {
        if (!waitForQueryFinished(timeoutMs)) {
            RXLogging.w(TAG, "getSupportedDecoderCodecDesc timeout ");
            return new RXVideoCodecDesc[0];
        }
        List<RXVideoCodecDesc> supportedCodecDescs = new ArrayList<>();
        for (RXVideoCodecDesc[] codecDescs : sDecoderDescMap.values()) {
            if (codecDescs == null) {
                continue;
            }
            for (RXVideoCodecDesc codecDesc : codecDescs) {
                supportedCodecDescs.add(codecDesc);
            }
        }
        return supportedCodecDescs.toArray(new RXVideoCodecDesc[supportedCodecDescs.size()]);
    }

    public static MediaCodecInfo findDecoderForType(RXVideoCodecStandard type) {
        return findDecoderForType(type, DEFAULT_QUERY_TIMEOUT_MS);
    }

    /**
     * Same contract as findEncoderForType, but against the decoder map.
     */
    public static MediaCodecInfo findDecoderForType(RXVideoCodecStandard type, long timeoutMs) {
        if (!waitForQueryFinished(timeoutMs)) {
            RXLogging.w(TAG, "findDecoderForType timeout ");
            return null;
        }
        return sDecoderInfoMap.get(type);
    }

    /**
     * Returns true only if the scan has finished within the allowed time; any value below 0 or
     * above the maximum becomes the maximum.
     */
    private static boolean waitForQueryFinished(long timeoutMs) {
        // For example, -5 and 20000 both become 10000, while 50 stays 50.
        if (timeoutMs < 0 || timeoutMs > MAX_QUERY_TIMEOUT_MS) {
            timeoutMs = MAX_QUERY_TIMEOUT_MS;
        }
        try {
            long safeTimeoutMs = Math.max(0, timeoutMs);
            return sQueryFinishedLatch.await(safeTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption; the
            // lookup then behaves as a timeout.
            Thread.currentThread().interrupt();
            RXLogging.e(TAG, "Interrupted while waiting for codec list query , timeoutMs: " + timeoutMs, e);
            return false;
        }
    }

    /**
     * Runs once on the query thread. It sorts each codec into the encoder or the decoder path, and
     * always opens the latch on the way out, even when the scan fails part-way.
     */
    private static void queryCodecInfos() {
        RXLogging.w(TAG, "Start queryCodecInfos");
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            try {
                // If even the count cannot be read, the scan ends with empty maps; the finally
                // block still releases waiters.
                count = MediaCodecList.getCodecCount();
            } catch (Exception e) {
                RXLogging.e(TAG, "Cannot get codec count.", e);
                return;
            }
            for (int i = 0; i < count; ++i) {
                MediaCodecInfo info = null;
                try {
                    // A bad index only skips that entry; any other exception ends the whole loop,
                    // and the maps keep whatever was collected before it.
                    info = MediaCodecList.getCodecInfoAt(i);
                } catch (IllegalArgumentException e) {
                    RXLogging.e(TAG, "Cannot retrieve codec info.", e);
                }

                if (info == null) {
                    continue;
                }

                if (info.isEncoder()) {
                    collectEncoder(info);
                } else {
                    collectDecoder(info);
                }
            }
        } catch (Exception e) {
            RXLogging.e(TAG, "Query codec list got system error.", e);
        } finally {
            // The summary counts standards that got a codec, not codecs examined; count stays 0 if
            // getCodecCount failed.
            RXLogging.w(TAG, "QueryCodecInfos end , cost:" + (System.currentTimeMillis() - startTime) + " ms , count: "
                    + count + " , encoder: " + sEncoderInfoMap.keySet().size()
                    + " , decoder: " + sDecoderInfoMap.keySet().size());
            sQueryFinishedLatch.countDown();
        }
    }

    /**
     * Software-only codecs are dropped before any type check. For each standard the first
     * qualifying codec in list order wins, and later ones are skipped by the containsKey check.
     */
    private static void collectEncoder(MediaCodecInfo info) {
        if (isSoftwareOnlyEncoder(info)) {
            return;
        }
        for (RXVideoCodecStandard type : SUPPORTED_ENCODER_TYPES) {
            if (isSupportedEncoder(info, type)) {
                if (sEncoderInfoMap.containsKey(type)) {
                    continue;
                }
                sEncoderInfoMap.put(type, info);
                collectEncoderDesc(type, info);
            }
        }
    }

    /**
     * Builds the descriptors for the codec just recorded for type. H264 always lists Baseline and
     * adds High first when the device allows it, so the preferred profile comes first.
     */
    private static void collectEncoderDesc(RXVideoCodecStandard type, MediaCodecInfo info) {
        RXVideoCodecDesc[] codecDescs = null;
        if (type == RXVideoCodecStandard.ByteVC1) {
            codecDescs = new RXVideoCodecDesc[] {
                    new RXVideoCodecDesc(type, RXVideoCodecProfile.ByteVC1ProfileMain)
            };
        } else if (type == RXVideoCodecStandard.H264) {
            // Depends only on device model, brand and CPU model; the codec itself is not checked
            // for encoding.
            if (isH264HighProfileEncodeSupported(info)) {
                codecDescs = new RXVideoCodecDesc[] {
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileHigh),
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileBaseline)
                };
            } else {
                codecDescs = new RXVideoCodecDesc[] {
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileBaseline)
                };
            }
        } else if (type == RXVideoCodecStandard.VP8) {
            codecDescs = new RXVideoCodecDesc[] {
                    new RXVideoCodecDesc(type, RXVideoCodecProfile.VP8ProfileMain)
            };
        }
        // A standard with no branch above gets no descriptor entry, although it still has an info
        // entry.
        if (codecDescs != null) {
            sEncoderDescMap.put(type, codecDescs);
        }
    }

    private static void collectDecoderDesc(RXVideoCodecStandard type, MediaCodecInfo info) {
        RXVideoCodecDesc[] codecDescs = null;
        if (type == RXVideoCodecStandard.ByteVC1) {
            codecDescs = new RXVideoCodecDesc[] {
                    new RXVideoCodecDesc(type, RXVideoCodecProfile.ByteVC1ProfileMain)
            };
        } else if (type == RXVideoCodecStandard.H264) {
            if (isH264HighProfileDecodeSupported(info, type)) {
                codecDescs = new RXVideoCodecDesc[] {
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileHigh),
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileBaseline)
                };
            } else {
                codecDescs = new RXVideoCodecDesc[] {
                        new RXVideoCodecDesc(type, RXVideoCodecProfile.ProfileBaseline)
                };
            }
        } else if (type == RXVideoCodecStandard.VP8) {
            codecDescs = new RXVideoCodecDesc[] {
                    new RXVideoCodecDesc(type, RXVideoCodecProfile.VP8ProfileMain)
            };
        }
        if (codecDescs != null) {
            sDecoderDescMap.put(type, codecDescs);
        }
    }

    /**
     * Mirrors collectEncoder with the decoder lists and filters; a decoder is never added to the
     * encoder maps, or the other way round.
     */
    private static void collectDecoder(MediaCodecInfo info) {
        if (isSoftwareOnlyDecoder(info)) {
            return;
        }
        for (RXVideoCodecStandard type : SUPPORTED_DECODER_TYPES) {
            if (isSupportedDecoder(info, type)) {
                if (sDecoderInfoMap.containsKey(type)) {
                    continue;
                }
                sDecoderInfoMap.put(type, info);
                collectDecoderDesc(type, info);
            }
        }
    }

    /**
     * A codec qualifies only if it declares the MIME type, offers at least one color format from
     * ENCODER_COLOR_FORMATS, and passes the per-standard check.
     */
    private static boolean isSupportedEncoder(MediaCodecInfo info, RXVideoCodecStandard type) {
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
            return false;
        }

        Integer selectedColorFormat;
        try {
            // getCapabilitiesForType throws IllegalArgumentException when the type is not
            // supported; that case is treated as no support, not as an error.
            MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(type.mimeType());
            selectedColorFormat =
                    MediaCodecUtils.selectColorFormat(MediaCodecUtils.ENCODER_COLOR_FORMATS, cap);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (selectedColorFormat == null) {
            return false;
        }
        return isHardwareSupportedInCurrentSdk(info, type);
    }

    /**
     * Decoders skip the per-standard hardware check; a matching MIME type and a color format from
     * DECODER_COLOR_FORMATS are enough.
     */
    private static boolean isSupportedDecoder(MediaCodecInfo info, RXVideoCodecStandard type) {
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
            return false;
        }

        try {
            MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(type.mimeType());
            Integer selectedColorFormat =
                    MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, cap);
            return selectedColorFormat != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Dispatches on the standard; a standard without a case here is rejected.
     */
    private static boolean isHardwareSupportedInCurrentSdk(MediaCodecInfo info, RXVideoCodecStandard type) {
        switch (type) {
            case H264:
                return isHardwareSupportedInCurrentSdkH264(info);
            case ByteVC1:
                return isHardwareSupportedInCurrentSdkByteVC1(info);
            case VP8:
                return isHardwareSupportedInCurrentSdkVP8(info);
            default:
                return false;
        }
    }

    // Returns true if the given MediaCodecInfo indicates a hardware module that is
    // supported on current SDK.
    private static boolean isHardwareSupportedInCurrentSdkH264(MediaCodecInfo info) {
        String name = info.getName();
        if (name.startsWith("OMX.qcom.")) {
            return true;
        }
        if (name.startsWith("OMX.sprd.")) {
            return true;
        }
        if (name.startsWith("OMX.Exynos.")) {
            return true;
        }
        return true;
    }

    // Returns true if the given MediaCodecInfo indicates a hardware module that is
    // supported on current SDK.
    private static boolean isHardwareSupportedInCurrentSdkByteVC1(MediaCodecInfo info) {
        String name = info.getName();
        if (name.startsWith("OMX.qcom.")) {
            return true;
        }
        if (name.startsWith("OMX.Exynos.")) {
            return true;
        }
        return true;
    }

    // Returns true if the given MediaCodecInfo indicates a hardware module that is
    // supported on current SDK.
    private static boolean isHardwareSupportedInCurrentSdkVP8(MediaCodecInfo info) {
        String name = info.getName();
        if (name.startsWith("OMX.qcom.")) {
            return true;
        }
        if (name.startsWith("OMX.Exynos.")) {
            return true;
        }
        if (name.startsWith("OMX.Intel.")) {
            return true;
        }
        return true;
    }

    // High profile encoding is disabled on Amlogic CPUs and on the VHD T730 device.
    private static boolean isH264HighProfileEncodeSupported(MediaCodecInfo info) {
        // Model and brand are compared ignoring case. For example, model "t730" with brand "vhd"
        // returns false, and the same model with any other brand returns true.
        String model = RXDeviceInfoAndroid.GetDeviceModel();
        String brand = RXDeviceInfoAndroid.GetDeviceBrand();
        if (RXDeviceInfoAndroid.GetCpuModel().contains("Amlogic")) {
            return false;
        }
        return !model.equalsIgnoreCase("T730") || !brand.equalsIgnoreCase("VHD");
    }

    /**
     * Codec names with the qcom or Exynos prefix are accepted without checking their capabilities;
     * any other codec must list AVCProfileHigh among its profile levels.
     */
    private static boolean isH264HighProfileDecodeSupported(MediaCodecInfo info, RXVideoCodecStandard type) {
        String name = info.getName();
        if (name.startsWith("OMX.qcom.")) {
            return true;
        }
        if (name.startsWith("OMX.Exynos.")) {
            return true;
        }
        // Other vendors: look for High profile in the reported capabilities.
        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(type.mimeType());
        // One matching entry is enough; an empty profileLevels array means High profile is not
        // supported.
        for (int i = 0; i < cap.profileLevels.length; i++) {
            if (MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                    == cap.profileLevels[i].profile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether an encoder runs purely in software, so that only hardware encoders are kept.
     */
    private static boolean isSoftwareOnlyEncoder(MediaCodecInfo codecInfo) {
        try {
            // From Android Q the platform reports this directly; the name rules below only apply
            // to older releases.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                return codecInfo.isSoftwareOnly();
            }

            final String codecName = codecInfo.getName();
            if (codecName == null) {
                return false;
            }
            // Names are lower-cased first so that prefixes match whatever case the vendor used.
            final String lowerCaseCodecName = codecName.toLowerCase();
            // Order matters: "arc." names count as hardware first, then known software prefixes,
            // then any other "omx." or "c2." name counts as hardware. For example,
            // "OMX.google.h264.encoder" is software, "OMX.SEC.avc.sw.enc" is software because of
            // ".sw.", and "OMX.qcom.video.encoder.avc" is hardware.
            if (lowerCaseCodecName.startsWith("arc.")) {
                return false;
            } else if (lowerCaseCodecName.startsWith("omx.google.")
                    || lowerCaseCodecName.startsWith("omx.ffmpeg.")
                    || (lowerCaseCodecName.startsWith("omx.sec.") && lowerCaseCodecName.contains(".sw."))
                    || lowerCaseCodecName.startsWith("c2.android.")
                    || lowerCaseCodecName.startsWith("c2.google.")) {
                return true;
            } else if (lowerCaseCodecName.startsWith("omx.")) {
                return false;
            } else if (lowerCaseCodecName.startsWith("c2.")) {
                return false;
            }

            return false;
        } catch (Exception e) {
            RXLogging.e(TAG, "Check codec software-only error.", e);
            return false;
        }
    }

    /**
     * Same rules as isSoftwareOnlyEncoder, with one added case for decoders.
     */
    private static boolean isSoftwareOnlyDecoder(MediaCodecInfo decoderInfo) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                return decoderInfo.isSoftwareOnly();
            }

            final String decoderName = decoderInfo.getName();
            if (decoderName == null) {
                return false;
            }
            final String lowerCaseDecoderName = decoderName.toLowerCase();

            // Beyond the encoder rules, one exact qcom HEVC decoder name counts as software; it is
            // matched with equals, not a prefix, so other qcom decoders still count as hardware.
            if (lowerCaseDecoderName.startsWith("arc.")) {
                return false;
            } else if (lowerCaseDecoderName.startsWith("omx.google.")
                    || lowerCaseDecoderName.startsWith("omx.ffmpeg.")
                    || (lowerCaseDecoderName.startsWith("omx.sec.") && lowerCaseDecoderName.contains(".sw."))
                    || lowerCaseDecoderName.startsWith("c2.android.")
                    || lowerCaseDecoderName.equals("omx.qcom.video.decoder.hevcswvdec")
                    || lowerCaseDecoderName.startsWith("c2.google.")) {
                return true;
            } else if (lowerCaseDecoderName.startsWith("omx.")) {
                return false;
            } else if (lowerCaseDecoderName.startsWith("c2.")) {
                return false;
            }

            return false;
        } catch (Exception e) {
            RXLogging.e(TAG, "Check decoder software-only error.", e);
            return false;
        }
    }
}
