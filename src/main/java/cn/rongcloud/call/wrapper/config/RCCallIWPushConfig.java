/*
 * Holds push notification settings that are assembled through the nested Builder. Builder.create
 * starts with every field unset: null strings, false flags and null platform configs. Each with
 * method sets one field and returns the same builder for chaining. build copies all eight fields
 * into a new RCCallIWPushConfig, which offers getters but no setters.
 */
package cn.rongcloud.call.wrapper.config;

/**
 * 推送配置
 */
public class RCCallIWPushConfig {
    private String templateId;
    private String title;
    private String content;
    private String data;
    private boolean disableTitle;
    private boolean forceShowDetailContent;
    private RCCallIWIOSPushConfig iOSConfig;
    private RCCallIWAndroidPushConfig androidConfig;

    /**
     * Private, so instances come only from Builder.build. Fields are copied at build time, so
     * later with calls on the builder do not change a config already built.
     */
    private RCCallIWPushConfig(Builder builder) {
        templateId = builder.templateId;
        title = builder.title;
        content = builder.content;
        data = builder.data;
        disableTitle = builder.disableTitle;
        forceShowDetailContent = builder.forceShowDetailContent;
        iOSConfig = builder.iOSConfig;
        androidConfig = builder.androidConfig;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public boolean isDisableTitle() {
        return disableTitle;
    }

    public boolean isForceShowDetailContent() {
        return forceShowDetailContent;
    }

    public RCCallIWIOSPushConfig getiOSConfig() {
        return iOSConfig;
    }

    public RCCallIWAndroidPushConfig getAndroidConfig() {
        return androidConfig;
    }

    /**
     * A builder can be reused, since each build call makes a new config from the builder's current
     * values.
     */
    public static final class Builder {
        private String templateId;
        private String title;
        private String content;
        private String data;
        private boolean disableTitle;
        private boolean forceShowDetailContent;
        private RCCallIWIOSPushConfig iOSConfig;
        private RCCallIWAndroidPushConfig androidConfig;

        /**
         * Private, so callers must start from create.
         */
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withTemplateId(String val) {
            templateId = val;
            return this;
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withContent(String val) {
            content = val;
            return this;
        }

        public Builder withData(String val) {
            data = val;
            return this;
        }

        public Builder withDisableTitle(boolean val) {
            disableTitle = val;
            return this;
        }

        public Builder withForceShowDetailContent(boolean val) {
            forceShowDetailContent = val;
            return this;
        }

        public Builder withIOSConfig(RCCallIWIOSPushConfig val) {
            iOSConfig = val;
            return this;
        }

        public Builder withAndroidConfig(RCCallIWAndroidPushConfig val) {
            androidConfig = val;
            return this;
        }

        public RCCallIWPushConfig build() {
            return new RCCallIWPushConfig(this);
        }
    }
}
