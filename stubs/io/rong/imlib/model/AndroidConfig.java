// Stand-in for the native IM library's Android part of a message's push settings.
package io.rong.imlib.model;

public class AndroidConfig {
    private String notificationId;
    private String channelIdMi;
    private String imageUrlMi;
    private String channelIdHW;
    private String imageUrlHW;
    private ImportanceHW importanceHW;
    private String categoryHW;
    private String channelIdOPPO;
    private String typeVivo;
    private String categoryVivo;
    private String fcmCollapseKey;
    private String fcmImageUrl;
    private String channelIdFCM;

    public String getNotificationId() { return notificationId; }
    public String getChannelIdMi() { return channelIdMi; }
    public String getImageUrlMi() { return imageUrlMi; }
    public String getChannelIdHW() { return channelIdHW; }
    public String getImageUrlHW() { return imageUrlHW; }
    public ImportanceHW getImportanceHW() { return importanceHW; }
    public String getCategoryHW() { return categoryHW; }
    public String getChannelIdOPPO() { return channelIdOPPO; }
    public String getTypeVivo() { return typeVivo; }
    public String getCategoryVivo() { return categoryVivo; }
    public String getFcmCollapseKey() { return fcmCollapseKey; }
    public String getFcmImageUrl() { return fcmImageUrl; }
    public String getChannelIdFCM() { return channelIdFCM; }

    public enum ImportanceHW {
        NORMAL(0),
        LOW(1);

        private final int value;

        ImportanceHW(int value) {
            this.value = value;
        }

        /** A number with no matching constant gives null. */
        public static ImportanceHW getImportanceHW(int value) {
            for (ImportanceHW importance : values()) {
                if (importance.value == value) return importance;
            }
            return null;
        }
    }

    public static class Builder {
        private final AndroidConfig config = new AndroidConfig();

        public Builder setNotificationId(String id) { config.notificationId = id; return this; }
        public Builder setChannelIdMi(String id) { config.channelIdMi = id; return this; }
        public Builder setImageUrlMi(String url) { config.imageUrlMi = url; return this; }
        public Builder setChannelIdHW(String id) { config.channelIdHW = id; return this; }
        public Builder setImageUrlHW(String url) { config.imageUrlHW = url; return this; }
        public Builder setImportanceHW(ImportanceHW importance) { config.importanceHW = importance; return this; }
        public Builder setCategoryHW(String category) { config.categoryHW = category; return this; }
        public Builder setChannelIdOPPO(String id) { config.channelIdOPPO = id; return this; }
        public Builder setTypeVivo(String type) { config.typeVivo = type; return this; }
        public Builder setCategoryVivo(String category) { config.categoryVivo = category; return this; }
        public Builder setFcmCollapseKey(String key) { config.fcmCollapseKey = key; return this; }
        public Builder setFcmImageUrl(String url) { config.fcmImageUrl = url; return this; }
        public Builder setChannelIdFCM(String id) { config.channelIdFCM = id; return this; }
        public AndroidConfig build() { return config; }
    }
}
