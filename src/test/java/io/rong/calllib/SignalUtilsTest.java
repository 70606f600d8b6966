/*
 * Checks that SignalUtils.sendSignalMessage, given a StandInIMService and the call session
 * registered on RongCallClient, reports each send both to the signal callback and as one
 * ReportUtil log line. A successful send yields the current user id and the message's new UId,
 * while a message without a target yields the parameter error code.
 */
package io.rong.calllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.StandInIMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SendMessageOption;
import io.rong.imlib.model.UnknownMessage;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignalUtilsTest {

    private final StandInIMService service = new StandInIMService();
    /**
     * Room id room1 shows up as callId in the report lines, and g1 as targetId.
     */
    private final CallSessionImp call = new CallSessionImp("room1", Conversation.ConversationType.GROUP, "g1", "me");
    private final List<String> results = new ArrayList<>();
    private final RongCallManager.SignalCallback callback = new RongCallManager.SignalCallback() {
        public void onSuccess(String userId, String mediaId) {
            results.add(userId + " " + mediaId);
        }

        public void onError(int errorCode) {
            results.add("error " + errorCode);
        }
    };

    @Before
    public void openCall() {
        // This user id is what onSuccess receives as the sender.
        service.setCurrentUserId("me");
        RongCallClient.getInstance().setCallSession(call);
    }

    @After
    public void closeCall() {
        // Cleared so the client returned by getInstance carries no session into other tests.
        RongCallClient.getInstance().setCallSession(null);
    }

    private static Message signal(String targetId) {
        Message message = new Message();
        message.setTargetId(targetId);
        // Only the target id differs between the two tests; the content is always a one-byte
        // UnknownMessage.
        message.setContent(new UnknownMessage(new byte[] {1}));
        return message;
    }

    @Test
    public void sentSignalIsReportedAndGivesSenderAndMediaId() {
        Message message = signal("g1");
        SignalUtils.sendSignalMessage(service, message, "push", "data", new SendMessageOption(), SignalUtils.MESSAGE_TYPE_RINGING, call, callback);

        // The send gives the message a UId, and that same UId comes back as the media id.
        assertNotNull(message.getUId());
        assertEquals("[me " + message.getUId() + "]", results.toString());
        assertEquals("R CALL_RINGING code=0 callId=room1", ShadowLog.getLogsForTag("ReportUtil").get(0).msg);
    }

    @Test
    public void rejectedSignalIsReportedAndGivesTheErrorCode() {
        // A null target makes the send fail with PARAMETER_ERROR, which reaches onError and the
        // hangup report line.
        SignalUtils.sendSignalMessage(service, signal(null), null, null, new SendMessageOption(), SignalUtils.MESSAGE_TYPE_HANGUP, call, callback);

        assertEquals("[error " + CoreErrorCode.PARAMETER_ERROR.getValue() + "]", results.toString());
        assertEquals("E3 HANGUP_CALL code=1 targetId=g1 conversationType=GROUP callId=room1 desc=send hangup message error",
                ShadowLog.getLogsForTag("ReportUtil").get(0).msg);
    }
}
