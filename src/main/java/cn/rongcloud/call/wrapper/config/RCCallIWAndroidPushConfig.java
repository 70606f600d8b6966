/*
 * Bundles per-vendor Android push settings, grouped by the Mi, HW, OPPO, Vivo and FCM suffixes,
 * plus a notification id. A config can only be made through the nested Builder: create() starts
 * one, the with* calls fill fields, and build() copies them into a new config. The config has
 * getters but no setters, so its values are fixed once built.
 */
package cn.rongcloud.call.wrapper.config;

/**
 * Android 推送配置
 */
public class RCCallIWAndroidPushConfig {
    /**
     * Like every String field here, this stays null unless the matching with* call set it.
     */
    private String notificationId;
    private String channelIdMi;
    private String imageUrlMi;
    private String channelIdHW;
    private String imageUrlHW;
    private String categoryHW;
    private String channelIdOPPO;
    private String typeVivo;
    private String categoryVivo;
    private String collapseKeyFCM;
    private String imageUrlFCM;
    private String channelIdFCM;
    /**
     * This is the only field that is not a String; it is kept as the enum, and its number comes
     * from getImportance.
     */
    private RCCallIWImportanceHW importanceHW;

    /**
     * This constructor is private, so build() is the only way to make a config; it copies each
     * builder field once, so later builder calls leave this config unchanged.
     */
    private RCCallIWAndroidPushConfig(Builder builder) {
        notificationId = builder.notificationId;
        channelIdMi = builder.channelIdMi;
        imageUrlMi = builder.imageUrlMi;
        channelIdHW = builder.channelIdHW;
        imageUrlHW = builder.imageUrlHW;
        categoryHW = builder.categoryHW;
        channelIdOPPO = builder.channelIdOPPO;
        typeVivo = builder.typeVivo;
        categoryVivo = builder.categoryVivo;
        collapseKeyFCM = builder.collapseKeyFCM;
        imageUrlFCM = builder.imageUrlFCM;
        channelIdFCM = builder.channelIdFCM;
        importanceHW = builder.importanceHW;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getChannelIdMi() {
        return channelIdMi;
    }

    public String getImageUrlMi() {
        return imageUrlMi;
    }

    public String getChannelIdHW() {
        return channelIdHW;
    }

    public String getImageUrlHW() {
        return imageUrlHW;
    }

    public String getCategoryHW() {
        return categoryHW;
    }

    public String getChannelIdOPPO() {
        return channelIdOPPO;
    }

    public String getTypeVivo() {
        return typeVivo;
    }

    public String getCategoryVivo() {
        return categoryVivo;
    }

    public String getCollapseKeyFCM() {
        return collapseKeyFCM;
    }

    public String getImageUrlFCM() {
        return imageUrlFCM;
    }

    public String getChannelIdFCM() {
        return channelIdFCM;
    }

    public RCCallIWImportanceHW getImportanceHW() {
        return importanceHW;
    }

    /**
     * The builder mirrors the config's thirteen fields; every field starts null and nothing is
     * required before build().
     */
    public static final class Builder {
        private String notificationId;
        private String channelIdMi;
        private String imageUrlMi;
        private String channelIdHW;
        private String imageUrlHW;
        private String categoryHW;
        private String channelIdOPPO;
        private String typeVivo;
        private String categoryVivo;
        private String collapseKeyFCM;
        private String imageUrlFCM;
        private String channelIdFCM;
        private RCCallIWImportanceHW importanceHW;

        /**
         * The constructor is private, so create() is the entry point.
         */
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each with* method stores the value as given, null included, and returns this so calls
         * chain; if one field is set twice, the last value is kept.
         */
        public Builder withNotificationId(String val) {
            notificationId = val;
            return this;
        }

        public Builder withChannelIdMi(String val) {
            channelIdMi = val;
            return this;
        }

        public Builder withImageUrlMi(String val) {
            imageUrlMi = val;
            return this;
        }

        public Builder withChannelIdHW(String val) {
            channelIdHW = val;
            return this;
        }

        public Builder withImageUrlHW(String val) {
            imageUrlHW = val;
            return this;
        }

        public Builder withCategoryHW(String val) {
            categoryHW = val;
            return this;
        }

        public Builder withChannelIdOPPO(String val) {
            channelIdOPPO = val;
            return this;
        }

        public Builder withTypeVivo(String val) {
            typeVivo = val;
            return this;
        }

        public Builder withCategoryVivo(String val) {
            categoryVivo = val;
            return this;
        }

        public Builder withCollapseKeyFCM(String val) {
            collapseKeyFCM = val;
            return this;
        }

        public Builder withImageUrlFCM(String val) {
            imageUrlFCM = val;
            return this;
        }

        public Builder withChannelIdFCM(String val) {
            channelIdFCM = val;
            return this;
        }

        public Builder withImportanceHW(RCCallIWImportanceHW val) {
            importanceHW = val;
            return this;
        }

        /**
         * Each call returns a new config from the current values; for example,
         * create().withChannelIdHW("a").build() gives a config whose other twelve fields are null,
         * and the same builder can be changed and built again.
         */
        public RCCallIWAndroidPushConfig build() {
            return new RCCallIWAndroidPushConfig(this);
        }
    }
}
