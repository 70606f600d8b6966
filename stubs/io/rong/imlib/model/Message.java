// Stand-in for the native IM library's message model.
package io.rong.imlib.model;

public class Message {
    private MessageContent content;
    private String senderUserId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private String objectName;
    private int messageId;
    private String uId;
    private long sentTime;

    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public String getUId() { return uId; }
    public void setUId(String uId) { this.uId = uId; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
}
