// Stand-in for the native IM library's conversation model.
package io.rong.imlib.model;

/**
 * Holds only the type, target, latest sent time and pin state, while the library's conversation
 * also carries data such as the unread count and the latest message.
 */
public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private long sentTime;
    private boolean top;

    public Conversation(ConversationType conversationType, String targetId, long sentTime, boolean top) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.sentTime = sentTime;
        this.top = top;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    /** Time of the conversation's latest message. */
    public long getSentTime() { return sentTime; }
    public boolean isTop() { return top; }

    public enum ConversationType {
        NONE(0),
        PRIVATE(1),
        /**
         * GROUP is numbered 2 in this stub, while the library numbers GROUP 3 and keeps 2 for
         * DISCUSSION.
         */
        GROUP(2);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Numbers with no matching constant become NONE. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) return type;
            }
            return NONE;
        }
    }
}
