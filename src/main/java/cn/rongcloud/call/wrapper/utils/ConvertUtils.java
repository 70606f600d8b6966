/*
 * Converts between the wrapper's own config, enum and frame types and the RTC, call and IM SDK
 * types they stand in for, with one static method per direction and no shared state. Most methods
 * return null for null input, so callers can pass optional settings straight through. The
 * push-config conversion relies on this by nesting the iOS, Android and importance conversions.
 * Camera lookup queries the Android camera API at call time, and the two frame conversions mirror
 * each other by choosing between a byte buffer and an OES texture.
 */
package cn.rongcloud.call.wrapper.utils;

import android.hardware.Camera;

import cn.rongcloud.call.wrapper.config.RCCallIWAndroidPushConfig;
import cn.rongcloud.call.wrapper.config.RCCallIWAudioCodecType;
import cn.rongcloud.call.wrapper.config.RCCallIWAudioConfig;
import cn.rongcloud.call.wrapper.config.RCCallIWCallType;
import cn.rongcloud.call.wrapper.config.RCCallIWCamera;
import cn.rongcloud.call.wrapper.config.RCCallIWEngineConfig;
import cn.rongcloud.call.wrapper.config.RCCallIWIOSPushConfig;
import cn.rongcloud.call.wrapper.config.RCCallIWImportanceHW;
import cn.rongcloud.call.wrapper.config.RCCallIWMediaType;
import cn.rongcloud.call.wrapper.config.RCCallIWPushConfig;
import cn.rongcloud.call.wrapper.config.RCCallIWViewFitType;
import cn.rongcloud.call.wrapper.model.RCCallIWVideoFrame;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.RendererCommon;

import io.rong.calllib.CallVideoFrame;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.IOSConfig;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConvertUtils {

    /**
     * Log tag used when reading camera info fails.
     */
    private static final String TAG = "ConvertUtils";

    /**
     * Returns a builder rather than a built config so the caller can add more settings before
     * build. A null config yields a plain builder with SDK defaults instead of null; otherwise
     * encoder texture is always enabled on top of the two copied values.
     */
    public static RCRTCConfig.Builder iwEngineConfigToRTCConfigBd(RCCallIWEngineConfig config) {
        RCRTCConfig.Builder builder = RCRTCConfig.Builder.create();
        if (config == null) {
            return builder;
        }
        return builder
                .enableEncoderTexture(true)
                .enableAutoReconnect(config.isEnableAutoReconnect())
                .setStatusReportInterval(config.getStatusReportInterval());
    }

    /**
     * Copies each vendor push field one to one; the Huawei importance goes through its own
     * converter, so a null importance stays null.
     */
    public static AndroidConfig iwAndroidPushConfigToAndroidConfig(RCCallIWAndroidPushConfig value) {
        if (value == null) {
            return null;
        }
        return new AndroidConfig.Builder()
                .setNotificationId(value.getNotificationId())
                .setChannelIdMi(value.getChannelIdMi())
                .setImageUrlMi(value.getImageUrlMi())
                .setChannelIdHW(value.getChannelIdHW())
                .setImageUrlHW(value.getImageUrlHW())
                .setImportanceHW(iwImportanceHWToImportanceHW(value.getImportanceHW()))
                .setCategoryHW(value.getCategoryHW())
                .setChannelIdOPPO(value.getChannelIdOPPO())
                .setTypeVivo(value.getTypeVivo())
                .setCategoryVivo(value.getCategoryVivo())
                .setFcmCollapseKey(value.getCollapseKeyFCM())
                .setFcmImageUrl(value.getImageUrlFCM())
                .setChannelIdFCM(value.getChannelIdFCM())
                .build();
    }

    /**
     * Looks up the SDK enum by the wrapper's numeric importance value via getImportanceHW.
     */
    public static AndroidConfig.ImportanceHW iwImportanceHWToImportanceHW(RCCallIWImportanceHW value) {
        if (value == null) {
            return null;
        }
        return AndroidConfig.ImportanceHW.getImportanceHW(value.getImportance());
    }

    /**
     * The nested iOS and Android configs are converted first; when either is absent, its converter
     * returns null and that null is handed to the builder.
     */
    public static MessagePushConfig iwPushConfigToMessagePushConfig(RCCallIWPushConfig value) {
        if (value == null) {
            return null;
        }
        return new MessagePushConfig.Builder()
                .setPushTitle(value.getTitle())
                .setPushContent(value.getContent())
                .setPushData(value.getData())
                .setForceShowDetailContent(value.isForceShowDetailContent())
                .setIOSConfig(iwIOSPushConfigToiOSConfig(value.getiOSConfig()))
                .setAndroidConfig(iwAndroidPushConfigToAndroidConfig(value.getAndroidConfig()))
                .setDisablePushTitle(value.isDisableTitle())
                .setTemplateId(value.getTemplateId())
                .build();
    }

    /**
     * Fills the iOS config field by field with setters, since it is created with a plain
     * constructor rather than a builder.
     */
    private static IOSConfig iwIOSPushConfigToiOSConfig(RCCallIWIOSPushConfig value) {
        if (value == null) {
            return null;
        }
        IOSConfig iosConfig = new IOSConfig();
        iosConfig.setApns_collapse_id(value.getApnsCollapseId());
        iosConfig.setCategory(value.getCategory());
        iosConfig.setRichMediaUri(value.getRichMediaUri());
        iosConfig.setThread_id(value.getThreadId());
        return iosConfig;
    }

    /**
     * Unlike the engine conversion, this builds the config immediately and returns null for null
     * input.
     */
    public static RCRTCConfig iwAudioConfigToRTCConfig(RCCallIWAudioConfig value) {
        if (value == null) {
            return null;
        }
        return RCRTCConfig.Builder.create()
                .enableMicrophone(value.isEnableMicrophone())
                .setAudioBitrate(value.getAudioBitrate())
                .setAudioSampleRate(value.getAudioSampleRate())
                .enableStereo(value.isEnableStereo())
                .setAudioSource(value.getAudioSource())
                .build();
    }

    /**
     * Only AUDIO maps to AUDIO; every other value, such as AUDIO_VIDEO, becomes VIDEO.
     */
    public static RongCallCommon.CallMediaType iwMediaTypeToCallMediaType(RCCallIWMediaType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case AUDIO:
                return RongCallCommon.CallMediaType.AUDIO;
            default:
                return RongCallCommon.CallMediaType.VIDEO;
        }
    }

    /**
     * Only PCMU maps to PCMU; any other codec falls back to OPUS.
     */
    public static RCRTCParamsType.AudioCodecType iwAudioCodecTypeToAudioCodecType(RCCallIWAudioCodecType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case PCMU:
                return RCRTCParamsType.AudioCodecType.PCMU;
            default:
                return RCRTCParamsType.AudioCodecType.OPUS;
        }
    }

    /**
     * 将 {@link RCCallIWCamera} 转换为 cameraId
     *
     * @return cameraId
     */
    public static int iwCameraToCameraId(RCCallIWCamera camera) {
        // -1 signals no camera, both for null input and when no index matches.
        if (camera == null) {
            return -1;
        }
        // Scans indices in order and returns the first match, so with index 0 back and index 1
        // front, FRONT returns 1 and BACK returns 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = getCameraInfo(i);
            // Indices whose info could not be read are skipped rather than ending the search.
            if (info != null) {
                // Any facing other than back counts as front here.
                boolean isBack = (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
                if (isBack && camera == RCCallIWCamera.BACK) {
                    return i;
                }
                if (!isBack && camera == RCCallIWCamera.FRONT) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the camera info for the given camera index, or null if it cannot be read.
     */
    private static Camera.CameraInfo getCameraInfo(int index) {
        // Fills a fresh CameraInfo; an exception from the camera API is logged and turned into
        // null so the caller's loop can move on to the next index.
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (Exception e) {
            Logging.e(TAG, "getCameraInfo failed on index " + index, e);
            return null;
        }
        return info;
    }

    public static RCCallIWMediaType callMediaTypeToIWMediaType(RongCallCommon.CallMediaType mediaType) {
        if (mediaType == null) {
            return null;
        }
        // VIDEO and any other value both map to AUDIO_VIDEO.
        switch (mediaType) {
            case AUDIO:
                return RCCallIWMediaType.AUDIO;
            case VIDEO:
            default:
                return RCCallIWMediaType.AUDIO_VIDEO;
        }
    }

    public static RendererCommon.ScalingType toRTCScalingType(RCCallIWViewFitType type) {
        if (type == null) {
            return null;
        }
        // Anything other than COVER or CENTER falls through to SCALE_ASPECT_FILL.
        switch (type) {
            case COVER:
                return RendererCommon.ScalingType.SCALE_ASPECT_FIT;
            case CENTER:
                return RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
            default:
                return RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        }
    }

    public static RCCallIWCallType conversationTypeToIWCallType(Conversation.ConversationType conversationType) {
        // Only GROUP gives a group call; null and every other conversation type give SINGLE.
        return conversationType == Conversation.ConversationType.GROUP ? RCCallIWCallType.GROUP : RCCallIWCallType.SINGLE;
    }

    public static String listToString(Collection list) {
        // The early return matters: with no elements, the trailing-comma removal below would
        // delete the opening bracket and leave just "]".
        if (list == null || list.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        // Iterates over a copy made by the ArrayList constructor rather than over the collection
        // itself.
        List<Object> tmp = new ArrayList<>(list);
        for (Object o : tmp) {
            // Null elements print as the word null instead of throwing on toString.
            if (o == null) {
                sb.append("null");
            } else {
                sb.append(o.toString());
            }
            sb.append(",");
        }
        // Removes the comma after the last element, so a collection of "a" and null gives
        // "[a,null]".
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    public static RCCallIWVideoFrame toVideoFrame(CallVideoFrame frame) {
        if (frame != null) {
            RCCallIWVideoFrame iwFrame;
            // A false capture data type means the frame carries NV21 bytes; true means an OES
            // texture, which also needs its transform matrix copied.
            if (!frame.getCurrentCaptureDataType()) {
                iwFrame = new RCCallIWVideoFrame(RCCallIWVideoFrame.Type.BUFFER_NV21, frame.getWidth(), frame.getHeight(), frame.getRotation(), frame.getTimestamp(), frame.getData());
            } else {
                iwFrame = new RCCallIWVideoFrame(RCCallIWVideoFrame.Type.TEXTURE_OES, frame.getWidth(), frame.getHeight(), frame.getRotation(), frame.getTimestamp(), frame.getOesTextureId());
                iwFrame.setTransformMatrix(frame.getTransformMatrix());
            }
            return iwFrame;
        }
        return null;
    }

    /**
     * Reverse of the conversion above: width, height, rotation and timestamp always copy.
     * TEXTURE_OES frames then bring the texture id and matrix, and any other type brings the byte
     * data. Null input gives null.
     */
    public static CallVideoFrame toVideoFrame(RCCallIWVideoFrame frame) {
        if (frame != null) {
            CallVideoFrame cf = new CallVideoFrame();
            cf.setWidth(frame.getWidth());
            cf.setHeight(frame.getHeight());
            cf.setRotation(frame.getRotation());
            cf.setTimestamp(frame.getTimestamp());
            if (frame.getType() == RCCallIWVideoFrame.Type.TEXTURE_OES) {
                cf.setOesTextureId(frame.getTextureId());
                cf.setTransformMatrix(frame.getTransformMatrix());
            } else {
                cf.setData(frame.getData());
            }
            return cf;
        }
        return null;
    }

}
