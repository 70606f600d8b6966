// Stand-in for the native call library's call session.
package io.rong.calllib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongCallSession {
    private final String callId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String selfUserId;
    private final List<CallUserProfile> participantProfileList = new ArrayList<>();

    public RongCallSession(String callId, Conversation.ConversationType conversationType, String targetId, String selfUserId) {
        this.callId = callId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.selfUserId = selfUserId;
    }

    public String getCallId() {
        return callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    /**
     * Every user in the call, the local one included; the list is live.
     */
    public List<CallUserProfile> getParticipantProfileList() {
        return participantProfileList;
    }
}
