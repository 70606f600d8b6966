// Stand-in for the native IM library's combined-forward message (version 2).
package io.rong.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the combined messages inline as maps (fromUserId, targetId, objectName, timestamp,
 * content), or, once uploaded, only the key of the file that holds them (jsonMsgKey).
 */
public class CombineV2Message extends MediaMessageContent {
    private Conversation.ConversationType conversationType;
    private List<String> nameList;
    private List<String> summaryList;
    private int msgNum;
    private String jsonMsgKey;
    private List<Map<String, Object>> messages = new ArrayList<>();

    private CombineV2Message() {}

    /** Each message becomes one map; its content is its encoded JSON. */
    private static CombineV2Message obtainWithMessages(
            Context context,
            Conversation.ConversationType conversationType,
            List<String> nameList,
            List<String> summaryList,
            List<Message> messageList) {
        CombineV2Message combine = new CombineV2Message();
        combine.conversationType = conversationType;
        combine.nameList = nameList;
        combine.summaryList = summaryList;
        for (Message message : messageList) {
            Map<String, Object> map = new HashMap<>();
            map.put("fromUserId", message.getSenderUserId());
            map.put("targetId", message.getTargetId());
            map.put("objectName", message.getObjectName());
            map.put("timestamp", message.getSentTime());
            map.put("content", JSON.parseObject(new String(message.getContent().encode(), StandardCharsets.UTF_8)));
            combine.messages.add(map);
        }
        combine.msgNum = combine.messages.size();
        return combine;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("conversationType", conversationType == null ? null : conversationType.getValue());
        json.put("nameList", nameList);
        json.put("summaryList", summaryList);
        json.put("msgNum", msgNum);
        json.put("jsonMsgKey", jsonMsgKey);
        json.put("messages", messages);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public List<String> getNameList() { return nameList; }
    public List<String> getSummaryList() { return summaryList; }
    public int getMsgNum() { return msgNum; }
    private void setMsgNum(int msgNum) { this.msgNum = msgNum; }
    public String getJsonMsgKey() { return jsonMsgKey; }
    private void setJsonMsgKey(String jsonMsgKey) { this.jsonMsgKey = jsonMsgKey; }
}
