/*
 * Converts between the wrapper combine-forward message and the native CombineV2Message. Going to
 * native, each RCIMIWCombineMsgInfo becomes a plain map of five keys. A native message is then
 * built through the SDK's non-public static factory with an empty Message list, and the maps,
 * message count and json key are written into it by reflection. Local and remote paths are set as
 * URIs. Coming back, the native private "messages" field is read reflectively and each map is
 * turned back into an RCIMIWCombineMsgInfo. buildMessageFromCombineInfoWithFullMap instead turns
 * one entry into a full native Message through RCIMIWMessageConverter.
 */
package cn.rongcloud.im.wrapper.messages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.im.wrapper.utils.RCWrapperLog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CombineV2Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并转发消息 native 转换类,直接基于 native CombineV2Message 来转换 iw 层对象
 */
public class RCIMIWCombineV2Converter {

  /**
   * Returns null for null input and for each rejection below; a result requires either at least
   * one valid msgList entry or a non-empty jsonMsgKey.
   */
  public static CombineV2Message convertToNative(Context context, RCIMIWCombineV2Message iwMessage) {
    if (iwMessage == null) {
      return null;
    }

    boolean hasJsonMsgKey = !TextUtils.isEmpty(iwMessage.getJsonMsgKey());

    List<Map<String, Object>> nativeMessages = buildMessageMapsForNative(iwMessage.getMsgList());
    // Example: three entries that all lack objectName give an empty nativeMessages and are
    // rejected here, whereas an input list that was empty to begin with can still pass when a
    // jsonMsgKey is present.
    if (iwMessage.getMsgList() != null && !iwMessage.getMsgList().isEmpty() && nativeMessages.isEmpty()) {
      RCWrapperLog.logParamsError("combine_to_native", "message list invalid");
      return null;
    }

    if (nativeMessages.isEmpty() && !hasJsonMsgKey) {
      RCWrapperLog.logParamsError("combine_to_native", "message list empty and no jsonMsgKey");
      return null;
    }

    Conversation.ConversationType combineConversationType = Conversation.ConversationType.setValue(iwMessage.getCombineConversationType());
    // The factory gets an empty Message list; the entries are supplied afterwards as maps through
    // setMessagesToNative.
    List<Message> messageList = new ArrayList<>();
    CombineV2Message nativeMessage = obtainWithMessages(context, combineConversationType,
        iwMessage.getNameList(),
        iwMessage.getSummaryList(), messageList);

    if (nativeMessage == null) {
      RCWrapperLog.logParamsError("combine_to_native", "obtainWithMessages failed");
      return null;
    }

    if (!nativeMessages.isEmpty()) {
      boolean ok = setMessagesToNative(nativeMessage, nativeMessages);
      if (!ok) {
        RCWrapperLog.logParamsError("combine_to_native", "set messages failed");
        return null;
      }
    }

    // Example: msgNum 0 with 4 valid entries sets 4; msgNum 10 with 4 entries sets 10; with both
    // zero, no count is written.
    int msgNum = iwMessage.getMsgNum() > 0 ? iwMessage.getMsgNum() : nativeMessages.size();
    if (msgNum > 0) {
      try {
        // getDeclaredMethod only finds a setter declared on the runtime class itself, not an
        // inherited one; any failure is ignored and conversion continues without the count.
        Method m = nativeMessage.getClass().getDeclaredMethod("setMsgNum", int.class);
        m.setAccessible(true);
        m.invoke(nativeMessage, msgNum);
      } catch (Exception e) {
      }
    }

    if (hasJsonMsgKey) {
      try {
        Method m = nativeMessage.getClass().getDeclaredMethod("setJsonMsgKey", String.class);
        m.setAccessible(true);
        m.invoke(nativeMessage, iwMessage.getJsonMsgKey());
      } catch (Exception e) {
      }
      // The key is stored both through the reflective setter and as the message name, and the name
      // is set even when that setter fails.
      nativeMessage.setName(iwMessage.getJsonMsgKey());
    }

    if (iwMessage.getLocal() != null) {
      nativeMessage.setLocalPath(Uri.parse(iwMessage.getLocal()));
    }

    if (iwMessage.getRemote() != null) {
      nativeMessage.setMediaUrl(Uri.parse(iwMessage.getRemote()));
    }

    return nativeMessage;
  }

  /**
   * Wraps the native content in a fresh Message so the wrapper constructor can read it; that
   * constructor already fills most fields, and the lines below re-read the list, key, paths and
   * count straight from the native object.
   */
  public static RCIMIWCombineV2Message convertFromNative(CombineV2Message nativeMessage) {
    Message message = new Message();
    message.setContent(nativeMessage);

    RCIMIWCombineV2Message iwMessage = new RCIMIWCombineV2Message(message);

    List<RCIMIWCombineMsgInfo> msgInfoList = extractMsgListFromNative(nativeMessage);
    // An empty extracted list leaves whatever list the constructor set, so a message that has a
    // jsonMsgKey keeps its empty list.
    if (msgInfoList != null && !msgInfoList.isEmpty()) {
      iwMessage.setMsgList(msgInfoList);
    }

    iwMessage.setJsonMsgKey(nativeMessage.getJsonMsgKey());

    if (nativeMessage.getLocalPath() != null) {
      iwMessage.local = nativeMessage.getLocalPath().toString();
    }

    if (nativeMessage.getMediaUrl() != null) {
      iwMessage.remote = nativeMessage.getMediaUrl().toString();
    }

    iwMessage.setMsgNum(nativeMessage.getMsgNum());

    return iwMessage;
  }

  /**
   * Builds one complete native Message by round-tripping an entry through the wrapper map format;
   * returns null when content is empty, when either conversion yields nothing, or after logging
   * any exception.
   */
  public static Message buildMessageFromCombineInfoWithFullMap(RCIMIWCombineMsgInfo combineMsgInfo) {
    Map<String, Object> content = combineMsgInfo.getContent();
    if (content == null || content.isEmpty()) {
      return null;
    }
    try {
      Map<String, Object> fullMap = new HashMap<>(content);
      // The entry's own objectName is added only when content lacks one, so a value already inside
      // content wins.
      if (!fullMap.containsKey("objectName") && combineMsgInfo.getObjectName() != null) {
        fullMap.put("objectName", combineMsgInfo.getObjectName());
      }
      RCIMIWMessage iwMsg = RCIMIWMessageConverter.convertMessage(fullMap);
      if (iwMsg == null) {
        return null;
      }
      Message nativeMsg = RCIMIWMessageConverter.convertMessage(iwMsg);
      if (nativeMsg == null || nativeMsg.getContent() == null) {
        return null;
      }
      return nativeMsg;
    } catch (Exception e) {
      RCWrapperLog.logE("combine_build_message", "msg", "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
      return null;
    }
  }

  /**
   * Never returns null; null or empty maps yield no info and are dropped, so the result can be
   * shorter than the native list.
   */
  public static List<RCIMIWCombineMsgInfo> extractMsgListFromNative(CombineV2Message nativeMessage) {
    List<Map<String, Object>> messageList = getMessagesFromNative(nativeMessage);
    if (messageList == null || messageList.isEmpty()) {
      return new ArrayList<>();
    }
    List<RCIMIWCombineMsgInfo> msgInfoList = new ArrayList<>();
    for (Map<String, Object> msgMap : messageList) {
      RCIMIWCombineMsgInfo msgInfo = convertMessageMapToCombineMsgInfo(msgMap);
      if (msgInfo != null) {
        msgInfoList.add(msgInfo);
      }
    }
    return msgInfoList;
  }

  /**
   * Recurses into nested objects and arrays and turns JSONObject.NULL into a real Java null; a
   * JSONException stops the walk and returns the keys gathered so far.
   */
  private static Map<String, Object> jsonObjectToMap(JSONObject json) {
    Map<String, Object> result = new HashMap<>();
    if (json == null) {
      return result;
    }
    try {
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        Object value = json.get(key);
        if (value instanceof JSONObject) {
          result.put(key, jsonObjectToMap((JSONObject) value));
        } else if (value instanceof JSONArray) {
          result.put(key, jsonArrayToList((JSONArray) value));
        } else if (value == JSONObject.NULL) {
          result.put(key, null);
        } else {
          result.put(key, value);
        }
      }
    } catch (JSONException ignored) {
    }
    return result;
  }

  /**
   * Same conversion for arrays, keeping element order; on a JSONException the elements read before
   * it are returned.
   */
  private static List<Object> jsonArrayToList(JSONArray array) {
    List<Object> result = new ArrayList<>();
    if (array == null) {
      return result;
    }
    try {
      for (int i = 0; i < array.length(); i++) {
        Object value = array.get(i);
        if (value instanceof JSONObject) {
          result.add(jsonObjectToMap((JSONObject) value));
        } else if (value instanceof JSONArray) {
          result.add(jsonArrayToList((JSONArray) value));
        } else if (value == JSONObject.NULL) {
          result.add(null);
        } else {
          result.add(value);
        }
      }
    } catch (JSONException ignored) {
    }
    return result;
  }

  /**
   * Invalid entries are skipped without logging, so the output may be shorter than msgList.
   */
  private static List<Map<String, Object>> buildMessageMapsForNative(List<RCIMIWCombineMsgInfo> msgList) {
    List<Map<String, Object>> result = new ArrayList<>();
    if (msgList == null || msgList.isEmpty()) {
      return result;
    }
    for (RCIMIWCombineMsgInfo info : msgList) {
      Map<String, Object> map = buildSingleMessageMap(info);
      if (map != null) {
        result.add(map);
      }
    }
    return result;
  }

  /**
   * An entry needs non-empty content and a non-empty objectName; the five keys written here are
   * the same ones convertMessageMapToCombineMsgInfo reads back.
   */
  private static Map<String, Object> buildSingleMessageMap(RCIMIWCombineMsgInfo info) {
    if (info == null || info.getContent() == null || info.getContent().isEmpty()
        || TextUtils.isEmpty(info.getObjectName())) {
      return null;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("fromUserId", info.getFromUserId());
    map.put("targetId", info.getTargetId());
    map.put("timestamp", info.getTimestamp());
    map.put("objectName", info.getObjectName());
    map.put("content", info.getContent());
    return map;
  }

  /**
   * Tries a setMessages method first and falls back to the private messages field; only a failure
   * of the fallback is logged and reported as false.
   */
  private static boolean setMessagesToNative(CombineV2Message nativeMessage, List<Map<String, Object>> nativeMessages) {
    try {
      Method m = nativeMessage.getClass().getDeclaredMethod("setMessages", List.class);
      m.setAccessible(true);
      m.invoke(nativeMessage, nativeMessages);
      return true;
    } catch (Exception e) {
    }

    try {
      Field f = nativeMessage.getClass().getDeclaredField("messages");
      f.setAccessible(true);
      f.set(nativeMessage, nativeMessages);
      return true;
    } catch (Exception e) {
      RCWrapperLog.logE("combine_set_messages", "msg", "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
      return false;
    }
  }

  /**
   * Returns the list object held by the native message itself when the field holds a List,
   * otherwise an empty list after logging any reflection failure.
   */
  private static List<Map<String, Object>> getMessagesFromNative(CombineV2Message nativeMessage) {
    try {
      Field f = nativeMessage.getClass().getDeclaredField("messages");
      f.setAccessible(true);
      Object value = f.get(nativeMessage);
      if (value instanceof List) {
        return (List<Map<String, Object>>) value;
      }
    } catch (Exception e) {
      RCWrapperLog.logE("combine_get_messages", "msg", "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
    }
    return new ArrayList<>();
  }

  /**
   * Each value is taken only when it has the expected type and is otherwise left null; timestamp
   * accepts any Number, so Integer and Long both work, and a missing one leaves the info's
   * default.
   */
  private static RCIMIWCombineMsgInfo convertMessageMapToCombineMsgInfo(Map<String, Object> msgMap) {
    if (msgMap == null || msgMap.isEmpty()) {
      return null;
    }
    Map<String, Object> content = null;
    if (msgMap.get("content") instanceof Map) {
      content = (Map<String, Object>) msgMap.get("content");
    }
    String objectName = null;
    if (msgMap.get("objectName") instanceof String) {
      objectName = (String) msgMap.get("objectName");
    }
    RCIMIWCombineMsgInfo info = new RCIMIWCombineMsgInfo();
    info.setFromUserId(msgMap.get("fromUserId") instanceof String ? (String) msgMap.get("fromUserId") : null);
    info.setTargetId(msgMap.get("targetId") instanceof String ? (String) msgMap.get("targetId") : null);
    Object ts = msgMap.get("timestamp");
    if (ts instanceof Number) {
      info.setTimestamp(((Number) ts).longValue());
    }
    info.setObjectName(objectName);
    info.setContent(content);
    return info;
  }

  /**
   * Invokes the native static factory reflectively with its exact five-parameter signature; on any
   * failure it logs and returns null.
   */
  public static CombineV2Message obtainWithMessages(Context context, Conversation.ConversationType type,
      List<String> nameList, List<String> summaryList, List<Message> messageList) {
    try {
      Class<?> clazz = CombineV2Message.class;
      Class<?>[] paramTypes = new Class<?>[]{
          Context.class,
          Conversation.ConversationType.class,
          List.class,
          List.class,
          List.class
      };
      Method method = clazz.getDeclaredMethod("obtainWithMessages", paramTypes);
      method.setAccessible(true);
      return (CombineV2Message) method.invoke(null, context, type, nameList, summaryList, messageList);
    } catch (Exception e) {
      RCWrapperLog.logE("combine_obtain_messages", "msg", "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
      return null;
    }
  }
}
