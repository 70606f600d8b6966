// Stand-in for the native IM library's content of a custom message type registered at run time.
package io.rong.message.custommessage;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class CustomMessageContent extends MessageContent {
    private String objectName;
    private Map<String, Object> fields;
    private List<String> searchableWord;

    protected CustomMessageContent() {}

    /** Decodes what encode wrote; null data gives an empty content. */
    public CustomMessageContent(byte[] data) {
        super(data);
        if (data != null) {
            JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            objectName = json.getString("objectName");
            fields = json.getJSONObject("fields");
            searchableWord = (List<String>) json.get("searchableWord");
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("objectName", objectName);
        json.put("fields", fields);
        json.put("searchableWord", searchableWord);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public Map<String, Object> getFields() { return fields; }
    public void setFields(Map<String, Object> fields) { this.fields = fields; }
    public List<String> getSearchableWord() { return searchableWord; }
    public void setSearchableWord(List<String> searchableWord) { this.searchableWord = searchableWord; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
