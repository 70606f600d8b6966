/*
 * Checks how AudioInfoUtils.getAudioInfo reads channel count, sample rate and format from the
 * tracks that ShadowMediaExtractor serves for a URI, and when it returns null instead.
 */
package io.rong.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioInfoUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri withTracks(String name, MediaFormat... formats) {
        Uri uri = Uri.parse("file:///sdcard/" + name);
        for (MediaFormat format : formats) {
            // Tracks are registered in the given order for the DataSource built from this context
            // and URI, with empty sample data.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null), format, new byte[0]);
        }
        return uri;
    }

    @Test
    public void readsTheFirstAudioTrack() {
        // The video track comes first, so the util must skip it and take 44100 Hz stereo rather
        // than the later 8000 Hz mono track.
        Uri uri = withTracks("clip.mp4",
                MediaFormat.createVideoFormat("video/avc", 320, 240),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2),
                MediaFormat.createAudioFormat("audio/mpeg", 8000, 1));

        Map<String, String> info = AudioInfoUtils.getAudioInfo(context, uri);

        assertEquals("2", info.get(AudioInfoUtils.KEY_CHANNELS));
        assertEquals("44100", info.get(AudioInfoUtils.KEY_SAMPLE_RATE));
        // The mime type audio/mp4a-latm is reported as "aac".
        assertEquals("aac", info.get(AudioInfoUtils.KEY_FORMAT));
    }

    @Test
    public void missingKeysReadAsZeroAndOtherFormatsStayAsTheyAre() {
        MediaFormat bare = new MediaFormat();
        // Only the mime type is set, so channels and sample rate are absent and read "0";
        // audio/mpeg has no short name and stays as is.
        bare.setString(MediaFormat.KEY_MIME, "audio/mpeg");

        Map<String, String> info = AudioInfoUtils.getAudioInfo(context, withTracks("bare.mp3", bare));

        assertEquals("0", info.get(AudioInfoUtils.KEY_CHANNELS));
        assertEquals("0", info.get(AudioInfoUtils.KEY_SAMPLE_RATE));
        assertEquals("audio/mpeg", info.get(AudioInfoUtils.KEY_FORMAT));
    }

    @Test
    public void noAudioTrackOrUnreadableSourceGivesNull() {
        assertNull(AudioInfoUtils.getAudioInfo(context,
                withTracks("silent.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240))));
        // This URI was never registered, and an unreadable source gives null as well.
        assertNull(AudioInfoUtils.getAudioInfo(context, Uri.parse("file:///sdcard/missing.mp3")));
    }
}
