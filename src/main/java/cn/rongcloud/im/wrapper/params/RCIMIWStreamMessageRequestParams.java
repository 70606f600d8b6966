/*
 * Holds the message UId for a stream message request, set through a constructor, the setter or the
 * Builder, and converts to and from a map under the single key messageUId.
 */
package cn.rongcloud.im.wrapper.params;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWStreamMessageRequestParams {

    private String messageUId;

    public RCIMIWStreamMessageRequestParams() {}

    public RCIMIWStreamMessageRequestParams(String messageUId) {
        this.messageUId = messageUId;
    }

    public RCIMIWStreamMessageRequestParams(Map<String, Object> map) {
        // A null map is tolerated and leaves messageUId null, as does a map without the key.
        if (map != null) {
            this.messageUId = (String) map.get("messageUId");
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageUId", messageUId);
        return map;
    }

    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String messageUId;

        public Builder setMessageUId(String messageUId) {
            this.messageUId = messageUId;
            return this;
        }

        /**
         * A Builder with nothing set yields params whose messageUId is null.
         */
        public RCIMIWStreamMessageRequestParams build() {
            return new RCIMIWStreamMessageRequestParams(this.messageUId);
        }
    }
}
