/*
 * Wrapper model of a native custom media message, built from native content or a map argument and
 * written back to a map. The identifier, searchable words and local and remote paths are copied
 * across. The fields map is final and only ever merged into, so every route shares the one map
 * instance.
 */
package cn.rongcloud.im.wrapper.messages;

import android.net.Uri;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMediaMessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWNativeCustomMediaMessage extends RCIMIWMediaMessage {

  /**
   * Never replaced: setFields merges into it, and getFields hands out this same map, so callers
   * can change it directly.
   */
  private final Map<String, Object> fields = new HashMap<>();

  private List<String> searchableWords;

  private String messageIdentifier;

  public RCIMIWNativeCustomMediaMessage() {
  }

  protected RCIMIWNativeCustomMediaMessage(Message message) {
    super(message);
    messageType = RCIMIWMessageType.NATIVE_CUSTOM_MEDIA;

    // The content must be a CustomMediaMessageContent; its objectName becomes messageIdentifier.
    CustomMediaMessageContent customMessageContent = (CustomMediaMessageContent) message.getContent();
    this.messageIdentifier = customMessageContent.getObjectName();
    this.setFields(customMessageContent.getFields());
    this.searchableWords = customMessageContent.getSearchableWord();

    Uri localPathUri = customMessageContent.getLocalPath();
    local = localPathUri == null ? null : localPathUri.toString();

    Uri remotePathUri = customMessageContent.getMediaUrl();
    remote = remotePathUri == null ? null : remotePathUri.toString();
  }

  public RCIMIWNativeCustomMediaMessage(Map<String, Object> argument) {
    super(argument);
    this.messageType = RCIMIWMessageType.NATIVE_CUSTOM_MEDIA;

    // A missing or null fields entry leaves the map empty, because setFields ignores null and
    // empty input.
    this.setFields((Map<String, Object>) argument.get("fields"));
    this.searchableWords = (List<String>) argument.get("searchableWords");
    this.messageIdentifier = (String) argument.get("messageIdentifier");
  }

  public Map<String, Object> getFields() {
    return fields;
  }

  public void setFields(Map<String, Object> fields) {
    // Null or empty input is ignored, so this setter can add or overwrite keys but never clear the
    // map.
    if (fields == null || fields.isEmpty()) {
      return;
    }

    this.fields.putAll(fields);
  }

  public List<String> getSearchableWords() {
    return searchableWords;
  }

  public void setSearchableWords(List<String> searchableWords) {
    this.searchableWords = searchableWords;
  }

  public String getMessageIdentifier() {
    return messageIdentifier;
  }

  public void setMessageIdentifier(String messageIdentifier) {
    this.messageIdentifier = messageIdentifier;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> ret = new HashMap<>();
    ret.put("messageIdentifier", messageIdentifier);
    // The live fields map is put without copying, and super.toMap is added last so shared keys
    // take the superclass value.
    ret.put("fields", fields);
    ret.put("searchableWords", searchableWords);
    ret.put("messageType", RCIMIWMessageType.NATIVE_CUSTOM_MEDIA.ordinal());
    ret.putAll(super.toMap());
    return ret;
  }
}
