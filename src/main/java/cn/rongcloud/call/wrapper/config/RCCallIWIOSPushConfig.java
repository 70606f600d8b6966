/*
 * Holds iOS push settings, a thread id, category, collapse id and rich media URI, which are set
 * only through the nested Builder and read by getters.
 */
package cn.rongcloud.call.wrapper.config;

/**
 * iOS 推送配置
 */
public class RCCallIWIOSPushConfig {
    /**
     * All four fields stay null unless their with* call sets them; no value is checked.
     */
    private String threadId;
    private String category;
    private String apnsCollapseId;
    private String richMediaUri;

    private RCCallIWIOSPushConfig(Builder builder) {
        threadId = builder.threadId;
        category = builder.category;
        apnsCollapseId = builder.apnsCollapseId;
        richMediaUri = builder.richMediaUri;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getCategory() {
        return category;
    }

    public String getApnsCollapseId() {
        return apnsCollapseId;
    }

    public String getRichMediaUri() {
        return richMediaUri;
    }

    /**
     * create() is the only entry; each with* returns this so calls chain, and the last call for a
     * field wins.
     */
    public static final class Builder {
        private String threadId;
        private String category;
        private String apnsCollapseId;
        private String richMediaUri;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withThreadId(String val) {
            threadId = val;
            return this;
        }

        public Builder withCategory(String val) {
            category = val;
            return this;
        }

        public Builder withApnsCollapseId(String val) {
            apnsCollapseId = val;
            return this;
        }

        public Builder withRichMediaUri(String val) {
            richMediaUri = val;
            return this;
        }

        /**
         * Returns a new config on each call, built from the builder's current values.
         */
        public RCCallIWIOSPushConfig build() {
            return new RCCallIWIOSPushConfig(this);
        }
    }
}
