/*
 * Holds a call's audio settings: microphone on or off, bitrate, sample rate, stereo and the
 * Android audio source. Values go in through the nested Builder and are read back through getters,
 * with no setters after build().
 */
package cn.rongcloud.call.wrapper.config;

/**
 * 音频配置
 */
public class RCCallIWAudioConfig {
    private boolean enableMicrophone;
    private int audioBitrate;
    private int audioSampleRate;
    private boolean enableStereo;
    private int audioSource;

    private RCCallIWAudioConfig(Builder builder) {
        enableMicrophone = builder.enableMicrophone;
        audioBitrate = builder.audioBitrate;
        audioSampleRate = builder.audioSampleRate;
        enableStereo = builder.enableStereo;
        audioSource = builder.audioSource;
    }

    public boolean isEnableMicrophone() {
        return enableMicrophone;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public boolean isEnableStereo() {
        return enableStereo;
    }

    /**
     * @return one of android.media.MediaRecorder.AudioSource
     */
    public int getAudioSource() {
        return audioSource;
    }

    public static final class Builder {
        /**
         * The microphone defaults to on; the other builder fields start at 0 or false.
         */
        private boolean enableMicrophone = true;
        /**
         * No range is checked, so a bitrate of 0 or a negative bitrate passes through to the
         * config as is.
         */
        private int audioBitrate;
        private int audioSampleRate;
        private boolean enableStereo;
        /**
         * The source is stored as the raw int; an unset source stays 0, which equals
         * MediaRecorder.AudioSource.DEFAULT.
         */
        private int audioSource;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withEnableMicrophone(boolean val) {
            enableMicrophone = val;
            return this;
        }

        public Builder withAudioBitrate(int val) {
            audioBitrate = val;
            return this;
        }

        public Builder withAudioSampleRate(int val) {
            audioSampleRate = val;
            return this;
        }

        public Builder withEnableStereo(boolean val) {
            enableStereo = val;
            return this;
        }

        public Builder withAudioSource(int val) {
            audioSource = val;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so one builder can make several
         * configs.
         */
        public RCCallIWAudioConfig build() {
            return new RCCallIWAudioConfig(this);
        }
    }
}
