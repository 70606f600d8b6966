/*
 * Holds engine settings, auto-reconnect and a status report interval, which are set only through
 * the nested Builder.
 */
package cn.rongcloud.call.wrapper.config;

/**
 * 引擎配置
 */
public class RCCallIWEngineConfig {
    private boolean enableAutoReconnect;
    private int statusReportInterval;

    private RCCallIWEngineConfig(Builder builder) {
        enableAutoReconnect = builder.enableAutoReconnect;
        statusReportInterval = builder.statusReportInterval;
    }

    public boolean isEnableAutoReconnect() {
        return enableAutoReconnect;
    }

    public int getStatusReportInterval() {
        return statusReportInterval;
    }

    public static final class Builder {
        /**
         * Auto-reconnect stays on unless withEnableAutoReconnect(false) is called.
         */
        private boolean enableAutoReconnect = true;
        /**
         * The interval stays 0 when unset; there is no range check, so any int, negative included,
         * reaches the config.
         */
        private int statusReportInterval;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withEnableAutoReconnect(boolean val) {
            enableAutoReconnect = val;
            return this;
        }

        /**
         * @param val 毫秒
         */
        public Builder withStatusReportInterval(int val) {
            statusReportInterval = val;
            return this;
        }

        /**
         * Copies the current values, so later builder calls don't change a config already built.
         */
        public RCCallIWEngineConfig build() {
            return new RCCallIWEngineConfig(this);
        }
    }
}
