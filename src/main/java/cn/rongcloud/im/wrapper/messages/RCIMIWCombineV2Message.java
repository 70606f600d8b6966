/*
 * Wrapper model of a combine-forward V2 message that can be built from a native Message or from a
 * map argument, and written back to a map. The native constructor copies type, lists, count, key
 * and paths. It fills msgList from the native entries only when there is no jsonMsgKey and
 * otherwise leaves an empty list. The map constructor treats the numeric keys as optional and
 * wraps each msgList map in an RCIMIWCombineMsgInfo. toMap writes the same keys back.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.CombineV2Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names match the map keys used by both the map constructor and toMap.
 */
public class RCIMIWCombineV2Message extends RCIMIWMediaMessage {
	/** 转发合并的会话类型 */
	private int combineConversationType;
	/** 摘要列表 */
	private List<String> summaryList;
	/** 名称列表 */
	private List<String> nameList;
	/** 消息总数量 */
	private int msgNum;
	/** 远端消息对应的 key */
	private String jsonMsgKey;
	/** 实际转发消息列表 */
	private List<RCIMIWCombineMsgInfo> msgList;

  public RCIMIWCombineV2Message() {
  }

  /**
   * The message content must be a CombineV2Message, because it is cast without a check.
   */
  protected RCIMIWCombineV2Message(Message message) {
    super(message);
    messageType = RCIMIWMessageType.COMBINE_V2;
    CombineV2Message nativeCombine = (CombineV2Message) message.getContent();
    this.combineConversationType = nativeCombine.getConversationType().getValue();
    this.summaryList = nativeCombine.getSummaryList();
    this.nameList = nativeCombine.getNameList();
    this.msgNum = nativeCombine.getMsgNum();
    this.jsonMsgKey = nativeCombine.getJsonMsgKey();

    if (nativeCombine.getLocalPath() != null) {
      this.local = nativeCombine.getLocalPath().toString();
    }

    if (nativeCombine.getMediaUrl() != null) {
      this.remote = nativeCombine.getMediaUrl().toString();
    }

    // Example: a null or empty key makes the entries be read from the native message, leaving
    // msgList null if there are none; a non-empty key sets an empty list without reading entries.
    if (this.jsonMsgKey == null || this.jsonMsgKey.isEmpty()) {
      List<RCIMIWCombineMsgInfo> msgInfoList = RCIMIWCombineV2Converter.extractMsgListFromNative(nativeCombine);
      if (msgInfoList != null && !msgInfoList.isEmpty()) {
        this.msgList = new ArrayList<>(msgInfoList);
      }
    } else {
      this.msgList = new ArrayList<>();
    }
  }

  /**
   * combineConversationType and msgNum must be Numbers when present and stay 0 when absent; the
   * lists and the key are cast without checks.
   */
  protected RCIMIWCombineV2Message(Map<String, Object> argument) {
    super(argument);
    messageType = RCIMIWMessageType.COMBINE_V2;
    if (argument.get("combineConversationType") != null) {
      this.combineConversationType = ((Number) argument.get("combineConversationType")).intValue();
    }
    this.summaryList = (List<String>) argument.get("summaryList");
    this.nameList = (List<String>) argument.get("nameList");
    if (argument.get("msgNum") != null) {
      this.msgNum = ((Number) argument.get("msgNum")).intValue();
    }
    this.jsonMsgKey = (String) argument.get("jsonMsgKey");
    List<Map<String, Object>> msgMapList = (List<Map<String, Object>>) argument.get("msgList");
    // A missing msgList key leaves the field null; otherwise each map becomes one
    // RCIMIWCombineMsgInfo in the same order.
    if (msgMapList != null) {
      this.msgList = new ArrayList<>();
      for (Map<String, Object> msgMap : msgMapList) {
        RCIMIWCombineMsgInfo msgInfo = new RCIMIWCombineMsgInfo(msgMap);
        this.msgList.add(msgInfo);
      }
    }
  }

  @Override
  public Map<String, Object> toMap() {
    Map<String, Object> ret = new HashMap<>();
    ret.put("combineConversationType", this.combineConversationType);
    ret.put("summaryList", this.summaryList);
    ret.put("nameList", this.nameList);
    ret.put("msgNum", this.msgNum);
    ret.put("jsonMsgKey", this.jsonMsgKey);
    // msgList is left out entirely when null, while the other fields are always written even if
    // null.
    if (this.msgList != null) {
      List<Map<String, Object>> msgListMap = new ArrayList<>();
      for (RCIMIWCombineMsgInfo msgInfo : this.msgList) {
        msgListMap.add(msgInfo.toMap());
      }
      ret.put("msgList", msgListMap);
    }
    ret.put("messageType", RCIMIWMessageType.COMBINE_V2.ordinal());
    // super.toMap is added last, so any key it shares with the ones above replaces the value set
    // here.
    ret.putAll(super.toMap());
    return ret;
  }

  public int getCombineConversationType() {
    return combineConversationType;
  }

  public void setCombineConversationType(int combineConversationType) {
    this.combineConversationType = combineConversationType;
  }

  public List<String> getSummaryList() {
    return summaryList;
  }

  public void setSummaryList(List<String> summaryList) {
    this.summaryList = summaryList;
  }

  public List<String> getNameList() {
    return nameList;
  }

  public void setNameList(List<String> nameList) {
    this.nameList = nameList;
  }

  public int getMsgNum() {
    return msgNum;
  }

  public void setMsgNum(int msgNum) {
    this.msgNum = msgNum;
  }

  public List<RCIMIWCombineMsgInfo> getMsgList() {
    return msgList;
  }

  public void setMsgList(List<RCIMIWCombineMsgInfo> msgList) {
    this.msgList = msgList;
  }

  public String getJsonMsgKey() {
    return jsonMsgKey;
  }

  public void setJsonMsgKey(String jsonMsgKey) {
    this.jsonMsgKey = jsonMsgKey;
  }
}
