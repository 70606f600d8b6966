/*
 * Checks under Robolectric that the EchoProcessor singleton turns on echo cancelling, noise
 * suppression and call audio routing while MainActivity lives and undoes them when it is
 * destroyed, and how setup behaves when the effects are absent, refuse to enable, or AudioRecord
 * cannot be set up. Tests that want both effects register their descriptors first. The two nested
 * shadows force the failure paths, and one of them is switched by a static flag. After each test
 * the singleton's instance and that flag are cleared, so the next test starts from a fresh engine.
 */
package com.torrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.os.Parcel;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import java.util.UUID;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The AudioManager of the same application is where the mode and speakerphone changes made by
     * the engine are observed.
     */
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void forgetEngine() throws Exception {
        // EchoProcessor keeps the first context it is given; each test has an application of its own.
        Field instance = EchoProcessor.class.getDeclaredField("instance");
        // The field is private and static, so reflection is needed to clear it; with it nulled,
        // the next getInstance does not return the earlier test's object.
        instance.setAccessible(true);
        instance.set(null, null);
        // The shadow's flag is static and outlives the test, so it is cleared here too.
        FailingAudioRecord.failing = false;
    }

    /**
     * Without these two descriptors Robolectric offers no AEC or NS effect, which is the case
     * missingEffectsAreSkipped depends on.
     */
    private static void addEffects() {
        ShadowAudioEffect.addEffect(descriptor(AudioEffect.EFFECT_TYPE_AEC));
        ShadowAudioEffect.addEffect(descriptor(AudioEffect.EFFECT_TYPE_NS));
    }

    private static AudioEffect.Descriptor descriptor(UUID type) {
        // Each descriptor gets a fresh random uuid, the pre-processing connect mode, and an empty
        // name and implementor.
        return new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(),
                AudioEffect.EFFECT_PRE_PROCESSING, "", "");
    }

    @Test
    public void activityRunsTheAudioEngineWhileItLives() {
        addEffects();
        // setup() carries the activity to resumed, and the assertions below expect the engine to
        // be running by then.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        EchoProcessor engine = EchoProcessor.Companion.getInstance(app);

        assertTrue(engine.isInitialized());
        assertTrue(engine.isEchoCancelerEnabled());
        assertTrue(engine.isNoiseSuppressorEnabled());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());

        // After destroy the engine is stopped, and both the audio mode and the speakerphone are
        // back to normal.
        activity.destroy();
        assertFalse(engine.isInitialized());
        assertFalse(engine.isEchoCancelerEnabled());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void missingEffectsAreSkipped() {
        // No addEffects here, so setup succeeds while both effect flags stay false.
        EchoProcessor engine = EchoProcessor.Companion.getInstance(app);
        engine.setupAudioEngine();
        assertTrue(engine.isInitialized());
        assertFalse(engine.isEchoCancelerEnabled());
        assertFalse(engine.isNoiseSuppressorEnabled());
    }

    @Test
    public void repeatedSetupDoesNothingUntilStop() {
        EchoProcessor engine = EchoProcessor.Companion.getInstance(app);
        engine.setupAudioEngine();
        // The mode is reset by hand so that the second setup can be seen to leave it alone while
        // the engine is already initialized.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        engine.setupAudioEngine();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());

        engine.stopAudioEngine();
        // Once stopped, setup runs in full again and sets the call mode.
        engine.setupAudioEngine();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
    }

    @Test
    @Config(shadows = FailingAudioEffect.class)
    public void effectThatFailsToEnableIsReleasedAndReportedOff() {
        // With FailingAudioEffect active, every setEnabled returns an error, so both effects exist
        // but are reported off.
        addEffects();
        EchoProcessor engine = EchoProcessor.Companion.getInstance(app);
        engine.setupAudioEngine();
        assertTrue(engine.isInitialized());
        assertFalse(engine.isEchoCancelerEnabled());
        assertFalse(engine.isNoiseSuppressorEnabled());
    }

    @Test
    @Config(shadows = FailingAudioRecord.class)
    public void failedAudioRecordLeavesEngineUninitializedSoSetupRetries() {
        addEffects();
        // Set before setup, so AudioRecord's native setup returns ERROR on this attempt.
        FailingAudioRecord.failing = true;
        EchoProcessor engine = EchoProcessor.Companion.getInstance(app);
        engine.setupAudioEngine();
        assertFalse(engine.isInitialized());
        assertFalse(engine.isEchoCancelerEnabled());
        // Stop undoes the call mode that the failed setup had already set.
        engine.stopAudioEngine();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());

        // Because the failed attempt left the engine uninitialized, this setup is not skipped and
        // completes.
        FailingAudioRecord.failing = false;
        engine.setupAudioEngine();
        assertTrue(engine.isInitialized());
        assertTrue(engine.isEchoCancelerEnabled());
    }

    /** An effect whose setEnabled answers ERROR_INVALID_OPERATION. */
    @Implements(AudioEffect.class)
    public static class FailingAudioEffect extends ShadowAudioEffect {
        @Implementation
        @Override
        protected int native_setEnabled(boolean enabled) {
            return AudioEffect.ERROR_INVALID_OPERATION;
        }
    }

    /** An AudioRecord whose native setup fails while {@code failing} is set. */
    @Implements(AudioRecord.class)
    public static class FailingAudioRecord {
        static boolean failing;

        @Implementation
        protected int native_setup(Object recordThis, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel attribution,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            // The parameter list has to match the framework's native_setup for the emulated SDK,
            // or Robolectric does not apply this method.
            return failing ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }
    }
}
