// Stand-in for the RTC library's engine configuration.
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    private boolean encoderTexture;
    private boolean autoReconnect = true;
    private int statusReportInterval;
    private boolean microphone = true;
    private int audioBitrate;
    private int audioSampleRate;
    private boolean stereo;
    private int audioSource;

    public boolean isEncoderTexture() {
        return encoderTexture;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public int getStatusReportInterval() {
        return statusReportInterval;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public boolean isStereo() {
        return stereo;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public static class Builder {
        private final RCRTCConfig config = new RCRTCConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableEncoderTexture(boolean enable) {
            config.encoderTexture = enable;
            return this;
        }

        public Builder enableAutoReconnect(boolean enable) {
            config.autoReconnect = enable;
            return this;
        }

        public Builder setStatusReportInterval(int interval) {
            config.statusReportInterval = interval;
            return this;
        }

        public Builder enableMicrophone(boolean enable) {
            config.microphone = enable;
            return this;
        }

        public Builder setAudioBitrate(int bitrate) {
            config.audioBitrate = bitrate;
            return this;
        }

        public Builder setAudioSampleRate(int sampleRate) {
            config.audioSampleRate = sampleRate;
            return this;
        }

        public Builder enableStereo(boolean enable) {
            config.stereo = enable;
            return this;
        }

        public Builder setAudioSource(int source) {
            config.audioSource = source;
            return this;
        }

        public RCRTCConfig build() {
            return config;
        }
    }
}
