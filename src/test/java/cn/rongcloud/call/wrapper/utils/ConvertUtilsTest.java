/*
 * Robolectric tests for the wrapper's conversion helpers between its own config, enum and
 * video-frame types and the call, RTC and IM library types. Each test builds a wrapper value,
 * converts it and compares the library object's getters field by field, using distinct values so
 * that a swapped field fails. The camera test registers fake camera info through ShadowCamera, and
 * the frame test converts frames out and back again.
 */
package cn.rongcloud.call.wrapper.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.MediaRecorder;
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
import cn.rongcloud.rtc.core.RendererCommon;
import io.rong.calllib.CallVideoFrame;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessagePushConfig;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

    @Test
    public void pushConfigBecomesMessagePushConfig() {
        // Every push field gets its own value, covering the top level, the iOS part and the
        // Android part.
        RCCallIWPushConfig config = RCCallIWPushConfig.Builder.create()
                .withTitle("Call").withContent("Ann calls").withData("{}").withTemplateId("t1")
                .withDisableTitle(true).withForceShowDetailContent(true)
                .withIOSConfig(RCCallIWIOSPushConfig.Builder.create().withThreadId("th").withCategory("cat")
                        .withApnsCollapseId("ap").withRichMediaUri("uri").build())
                .withAndroidConfig(RCCallIWAndroidPushConfig.Builder.create().withChannelIdHW("hw")
                        .withImportanceHW(RCCallIWImportanceHW.LOW).withCollapseKeyFCM("fk").withTypeVivo("1").build())
                .build();

        MessagePushConfig push = ConvertUtils.iwPushConfigToMessagePushConfig(config);

        // Comparing lists checks four fields in a fixed order with a single assertion.
        assertEquals(Arrays.asList("Call", "Ann calls", "{}", "t1"),
                Arrays.asList(push.getPushTitle(), push.getPushContent(), push.getPushData(), push.getTemplateId()));
        assertTrue(push.isDisablePushTitle() && push.isForceShowDetailContent());
        assertEquals(Arrays.asList("th", "cat", "ap", "uri"), Arrays.asList(push.getIOSConfig().getThread_id(),
                push.getIOSConfig().getCategory(), push.getIOSConfig().getApns_collapse_id(), push.getIOSConfig().getRichMediaUri()));
        AndroidConfig android = push.getAndroidConfig();
        assertEquals(Arrays.asList("hw", "fk", "1"), Arrays.asList(android.getChannelIdHW(), android.getFcmCollapseKey(), android.getTypeVivo()));
        // The HW importance is expected to map to the library enum constant of the same name.
        assertSame(AndroidConfig.ImportanceHW.LOW, android.getImportanceHW());
        // A config built with no Android part gives a push config whose Android config is null,
        // not an empty one.
        assertNull(ConvertUtils.iwPushConfigToMessagePushConfig(RCCallIWPushConfig.Builder.create().build()).getAndroidConfig());
    }

    @Test
    public void engineAndAudioConfigsBecomeRTCConfigs() {
        // The helper returns a builder, so the test calls build itself.
        RCRTCConfig engine = ConvertUtils.iwEngineConfigToRTCConfigBd(RCCallIWEngineConfig.Builder.create()
                .withEnableAutoReconnect(false).withStatusReportInterval(2000).build()).build();
        // Texture encoding is never set on the wrapper config yet is expected on, while the null
        // config below is expected to leave it off.
        assertTrue(engine.isEncoderTexture());
        assertFalse(engine.isAutoReconnect());
        assertEquals(2000, engine.getStatusReportInterval());
        assertFalse(ConvertUtils.iwEngineConfigToRTCConfigBd(null).build().isEncoderTexture());

        // Microphone off, bitrate 32, sample rate 48000, stereo on, and a voice-communication
        // source are each expected to pass through unchanged.
        RCRTCConfig audio = ConvertUtils.iwAudioConfigToRTCConfig(RCCallIWAudioConfig.Builder.create()
                .withEnableMicrophone(false).withAudioBitrate(32).withAudioSampleRate(48000).withEnableStereo(true)
                .withAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION).build());
        assertFalse(audio.isMicrophone());
        assertTrue(audio.isStereo());
        assertEquals(Arrays.asList(32, 48000, MediaRecorder.AudioSource.VOICE_COMMUNICATION),
                Arrays.asList(audio.getAudioBitrate(), audio.getAudioSampleRate(), audio.getAudioSource()));
    }

    @Test
    public void typesConvert() {
        // AUDIO_VIDEO and the library's VIDEO map to each other in both directions, and AUDIO maps
        // to AUDIO.
        assertSame(RongCallCommon.CallMediaType.AUDIO, ConvertUtils.iwMediaTypeToCallMediaType(RCCallIWMediaType.AUDIO));
        assertSame(RongCallCommon.CallMediaType.VIDEO, ConvertUtils.iwMediaTypeToCallMediaType(RCCallIWMediaType.AUDIO_VIDEO));
        assertSame(RCCallIWMediaType.AUDIO, ConvertUtils.callMediaTypeToIWMediaType(RongCallCommon.CallMediaType.AUDIO));
        assertSame(RCCallIWMediaType.AUDIO_VIDEO, ConvertUtils.callMediaTypeToIWMediaType(RongCallCommon.CallMediaType.VIDEO));
        assertSame(RCRTCParamsType.AudioCodecType.PCMU, ConvertUtils.iwAudioCodecTypeToAudioCodecType(RCCallIWAudioCodecType.PCMU));
        assertSame(RCRTCParamsType.AudioCodecType.OPUS, ConvertUtils.iwAudioCodecTypeToAudioCodecType(RCCallIWAudioCodecType.OPUS));
        // CENTER becomes SCALE_ASPECT_BALANCED, not SCALE_ASPECT_FIT.
        assertSame(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, ConvertUtils.toRTCScalingType(RCCallIWViewFitType.CENTER));
        assertSame(RendererCommon.ScalingType.SCALE_ASPECT_FILL, ConvertUtils.toRTCScalingType(RCCallIWViewFitType.FILL));
        assertSame(RCCallIWCallType.GROUP, ConvertUtils.conversationTypeToIWCallType(Conversation.ConversationType.GROUP));
        // PRIVATE conversations are expected to be single calls.
        assertSame(RCCallIWCallType.SINGLE, ConvertUtils.conversationTypeToIWCallType(Conversation.ConversationType.PRIVATE));
        // Elements are joined with a bare comma inside brackets, and a null element prints as
        // "null".
        assertEquals("[a,null,3]", ConvertUtils.listToString(Arrays.asList("a", null, 3)));
    }

    @Test
    public void cameraIdIsTheFirstCameraFacingThatWay() {
        ShadowCamera.addCameraInfo(0, cameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
        // With only a back camera registered at id 0, asking for the front camera gives -1.
        assertEquals(-1, ConvertUtils.iwCameraToCameraId(RCCallIWCamera.FRONT));
        ShadowCamera.addCameraInfo(1, cameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // Two front cameras now exist at ids 1 and 2; the expected answer 1 shows that the lowest
        // matching id wins.
        ShadowCamera.addCameraInfo(2, cameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT));

        assertEquals(0, ConvertUtils.iwCameraToCameraId(RCCallIWCamera.BACK));
        assertEquals(1, ConvertUtils.iwCameraToCameraId(RCCallIWCamera.FRONT));
    }

    /**
     * Only the facing field matters to the conversion, so it is the only field set here.
     */
    private static Camera.CameraInfo cameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    @Test
    public void videoFramesConvertBothWays() {
        byte[] nv21 = {1, 2, 3};
        float[] matrix = {1, 0, 0, 1};
        // NV21 frame with width 640, height 480, rotation 90, timestamp 7 and three data bytes.
        CallVideoFrame bytes = ConvertUtils.toVideoFrame(new RCCallIWVideoFrame(RCCallIWVideoFrame.Type.BUFFER_NV21, 640, 480, 90, 7L, nv21));
        assertEquals(Arrays.asList(640, 480, 90, 7L), Arrays.asList(bytes.getWidth(), bytes.getHeight(), bytes.getRotation(), bytes.getTimestamp()));
        // The byte array is expected to be handed over as the same object, not copied.
        assertSame(nv21, bytes.getData());
        RCCallIWVideoFrame texture = new RCCallIWVideoFrame(RCCallIWVideoFrame.Type.TEXTURE_OES, 640, 480, 0, 8L, 5);
        // The matrix is set after construction and is later expected as the same array on both
        // sides.
        texture.setTransformMatrix(matrix);
        CallVideoFrame oes = ConvertUtils.toVideoFrame(texture);
        assertEquals(5, oes.getOesTextureId());
        assertSame(matrix, oes.getTransformMatrix());
        // A texture frame is expected to carry no byte data.
        assertNull(oes.getData());

        RCCallIWVideoFrame back = ConvertUtils.toVideoFrame(bytes);
        assertSame(RCCallIWVideoFrame.Type.BUFFER_NV21, back.getType());
        // The reverse direction is checked by content only, so the bytes may be copied there.
        assertArrayEquals(nv21, back.getData());
        // The library frame is marked as texture data before converting back, and the result is
        // then expected to be TEXTURE_OES with texture id 5 and timestamp 8.
        oes.setCurrentCaptureDataType(true);
        back = ConvertUtils.toVideoFrame(oes);
        assertSame(RCCallIWVideoFrame.Type.TEXTURE_OES, back.getType());
        assertEquals(Arrays.asList(640, 480, 5, 8L), Arrays.asList(back.getWidth(), back.getHeight(), back.getTextureId(), back.getTimestamp()));
        assertSame(matrix, back.getTransformMatrix());
    }
}
