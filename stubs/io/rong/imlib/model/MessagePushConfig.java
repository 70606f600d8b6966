// Stand-in for the native IM library's push settings of a message.
package io.rong.imlib.model;

public class MessagePushConfig {
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String templateId;
    private boolean forceShowDetailContent;
    private boolean disablePushTitle;
    private IOSConfig iOSConfig;
    private AndroidConfig androidConfig;

    public String getPushTitle() { return pushTitle; }
    public String getPushContent() { return pushContent; }
    public String getPushData() { return pushData; }
    public String getTemplateId() { return templateId; }
    public boolean isForceShowDetailContent() { return forceShowDetailContent; }
    public boolean isDisablePushTitle() { return disablePushTitle; }
    public IOSConfig getIOSConfig() { return iOSConfig; }
    public AndroidConfig getAndroidConfig() { return androidConfig; }

    public static class Builder {
        private final MessagePushConfig config = new MessagePushConfig();

        public Builder setPushTitle(String title) { config.pushTitle = title; return this; }
        public Builder setPushContent(String content) { config.pushContent = content; return this; }
        public Builder setPushData(String data) { config.pushData = data; return this; }
        public Builder setTemplateId(String templateId) { config.templateId = templateId; return this; }
        public Builder setForceShowDetailContent(boolean force) { config.forceShowDetailContent = force; return this; }
        public Builder setDisablePushTitle(boolean disable) { config.disablePushTitle = disable; return this; }
        public Builder setIOSConfig(IOSConfig iOSConfig) { config.iOSConfig = iOSConfig; return this; }
        public Builder setAndroidConfig(AndroidConfig androidConfig) { config.androidConfig = androidConfig; return this; }
        public MessagePushConfig build() { return config; }
    }
}
