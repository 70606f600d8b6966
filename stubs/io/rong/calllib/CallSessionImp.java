// Stand-in for the native call library's internal call session.
package io.rong.calllib;

import io.rong.imlib.model.Conversation;

public class CallSessionImp extends RongCallSession {

    public CallSessionImp(String callId, Conversation.ConversationType conversationType, String targetId, String selfUserId) {
        super(callId, conversationType, targetId, selfUserId);
    }
}
