/*
 * Reads an audio source with Android's MediaExtractor and returns its channel count, sample rate
 * and a short format label as a map of strings. getAudioInfo walks the tracks in order and builds
 * the map from the first track whose MIME type starts with "audio/". getFormatDescription turns
 * that MIME type into the label.
 */
package io.rong.common;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import io.rong.push.common.RLog;

import java.util.HashMap;
import java.util.Map;

public class AudioInfoUtils {

    /**
     * Keys of the map returned by getAudioInfo. Every value stored under them is a string, numbers
     * included.
     */
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_SAMPLE_RATE = "sampleRate";
    public static final String KEY_FORMAT = "format";

    private static final String TAG = "AudioInfoUtils";

    /**
     * Returns null when the source has no audio track or any step throws. The exception is only
     * logged, so callers must check for null. Audio tracks after the first are ignored.
     */
    public static Map<String, String> getAudioInfo(Context context, Uri audioUri) {
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();

            extractor.setDataSource(context, audioUri, null);

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);

                // Tracks without a MIME string are skipped, so the loop does not fail on them.
                if (mimeType != null && mimeType.startsWith("audio/")) {
                    Map<String, String> audioInfo = new HashMap<>();

                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        int channels =
                                format.getInteger(
                                        MediaFormat.KEY_CHANNEL_COUNT); // 获取音频通道数（声道数）
                        audioInfo.put(
                                KEY_CHANNELS, String.valueOf(channels)); // 将声道数放入Map中，键为"channels"
                    } else {
                        // A missing key is stored as "0" rather than left out, so a returned map
                        // holds all three keys.
                        audioInfo.put(
                                KEY_CHANNELS, String.valueOf(0)); // 将声道数放入Map中，键为"channels"
                    }

                    // 获取采样率（每秒采样次数）
                    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        int sampleRate =
                                format.getInteger(MediaFormat.KEY_SAMPLE_RATE); // 获取音频采样率
                        audioInfo.put(
                                KEY_SAMPLE_RATE,
                                String.valueOf(sampleRate)); // 将采样率放入Map中，键为"sampleRate"
                    } else {
                        audioInfo.put(
                                KEY_SAMPLE_RATE,
                                String.valueOf(0)); // 将采样率放入Map中，键为"sampleRate"
                    }

                    // 获取音频格式
                    audioInfo.put(
                            KEY_FORMAT,
                            getFormatDescription(mimeType)); // 获取并添加音频格式描述到Map中，键为"format"

                    return audioInfo; // 返回包含音频信息的Map
                }
            }
        } catch (Exception e) {
            // 记录读取音频文件时发生的错误信息
            RLog.e(TAG, "error reading audio file: " + e);
        } finally {
            // The extractor is still null if its constructor threw. This block runs after both the
            // return and the catch.
            if (extractor != null) {
                extractor.release();
            }
        }

        return null;
    }

    /**
     * For example, "audio/aac-adts" gives "aac". Other types lose the text "audio/unknown":
     * "audio/mpeg" stays "audio/mpeg", and "audio/unknown" becomes an empty string.
     */
    private static String getFormatDescription(String mimeType) {
        if (mimeType == null) {
            return "Unknown";
        }

        switch (mimeType) {
            case "audio/aac":
            case "audio/aac-adts":
            case "audio/mp4a-latm":
            case "audio/mp4": // 包含AAC的MP4容器
                return "aac";
            default:
                return mimeType.replace("audio/unknown", "");
        }
    }
}
