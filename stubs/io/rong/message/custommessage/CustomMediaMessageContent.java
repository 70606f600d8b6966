// Stand-in for the native IM library's content of a custom media message type registered at run time.
package io.rong.message.custommessage;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MediaMessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class CustomMediaMessageContent extends MediaMessageContent {
    private String objectName;
    private Map<String, Object> fields;
    private List<String> searchableWord;

    protected CustomMediaMessageContent() {}

    /** Decodes what encode wrote; null data gives an empty content. */
    public CustomMediaMessageContent(byte[] data) {
        super(data);
        if (data != null) {
            JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            objectName = json.getString("objectName");
            fields = json.getJSONObject("fields");
            searchableWord = (List<String>) json.get("searchableWord");
            String localPath = json.getString("localPath");
            setLocalPath(localPath == null ? null : Uri.parse(localPath));
            String mediaUrl = json.getString("mediaUrl");
            setMediaUrl(mediaUrl == null ? null : Uri.parse(mediaUrl));
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("objectName", objectName);
        json.put("fields", fields);
        json.put("searchableWord", searchableWord);
        json.put("localPath", getLocalPath() == null ? null : getLocalPath().toString());
        json.put("mediaUrl", getMediaUrl() == null ? null : getMediaUrl().toString());
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public Map<String, Object> getFields() { return fields; }
    public void setFields(Map<String, Object> fields) { this.fields = fields; }
    public List<String> getSearchableWord() { return searchableWord; }
    public void setSearchableWord(List<String> searchableWord) { this.searchableWord = searchableWord; }
}
