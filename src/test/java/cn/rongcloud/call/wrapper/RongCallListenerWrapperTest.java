/*
 * Robolectric tests that act as the call library: they invoke the listener the wrapper registered
 * with the client by hand, then check what the wrapper reports to an app listener and how its
 * session model changes. Each test starts a group call through setCallSession, and a recording
 * listener logs every app callback as a short string so whole sequences can be compared at once.
 * Teardown resets the engine and the client singletons so the next test starts from an empty call.
 * Two further tests check how library disconnect reasons and loss rates map to wrapper values.
 */
package cn.rongcloud.call.wrapper;

import static io.rong.calllib.RongCallCommon.CallMediaType.AUDIO;
import static io.rong.calllib.RongCallCommon.CallMediaType.VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.call.wrapper.config.RCCallIWCallDisconnectedReason;
import cn.rongcloud.call.wrapper.config.RCCallIWMediaType;
import cn.rongcloud.call.wrapper.config.RCCallIWNetworkQuality;
import cn.rongcloud.call.wrapper.config.RCCallIWUserType;
import cn.rongcloud.call.wrapper.listener.IRCCallIWEngineListener;
import cn.rongcloud.call.wrapper.model.RCCallIWCallSessionImpl;
import cn.rongcloud.call.wrapper.model.RCCallIWUserProfile;
import io.rong.calllib.CallUserProfile;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RongCallListenerWrapperTest {

    /**
     * Written only by Recorder, one entry per app callback in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Both are singletons shared across tests, which is why endCall undoes everything startCall
     * sets.
     */
    private final RCCallIWEngine engine = RCCallIWEngine.getInstance();
    private final RongCallClient client = RongCallClient.getInstance();
    private final RongCallSession session = new RongCallSession("call1", Conversation.ConversationType.GROUP, "g1", "me");
    private RCCallIWCallSessionImpl iwSession;
    private IRongCallListener library;

    @Before
    public void startCall() {
        engine.setEngineListener(new Recorder());
        // The local user joins as a video participant, and the first test expects its media type
        // to turn to audio later.
        session.getParticipantProfileList().add(new CallUserProfile("me", VIDEO, 1));
        client.setCallSession(session);
        // The wrapper session and the library listener are read only after the session is set, so
        // every test drives the same listener object that the wrapper gave the client.
        iwSession = engine.getCurrentCallSession();
        library = client.getVoIPCallListener();
    }

    @After
    public void endCall() {
        // Clearing the engine, detaching the app listener and dropping the client's session keeps
        // one test's participants and events out of the next.
        engine.clearData(true);
        engine.setEngineListener(null);
        client.setCallSession(null);
    }

    @Test
    public void callEventsReachTheAppAndTheSessionFollowsThem() {
        library.onCallOutgoing(session, null);
        library.onRemoteUserRinging("b");
        // b is added to the library session before accepting, and the accept is expected to
        // surface as "joined b" rather than as a separate event.
        session.getParticipantProfileList().add(new CallUserProfile("b", AUDIO, 1));
        library.onRemoteUserAccept("b", AUDIO);
        // c joins with user type 2, which the test later expects to read as OBSERVER.
        library.onRemoteUserJoined("c", VIDEO, 2, null);
        library.onCallConnected(session, null);
        // The library's VIDEO arrives at the app as AUDIO_VIDEO.
        library.onRemoteUserInvited("d", VIDEO);
        library.onMediaTypeChanged("c", AUDIO, null);
        // A media change for the local user produces no event, yet its profile is still expected
        // to become audio.
        library.onMediaTypeChanged("me", AUDIO, null);
        // A disabled flag of true is reported inverted, as "camera c false".
        library.onRemoteCameraDisabled("c", true);
        // Only b's microphone is disabled, so c's is still expected to be enabled.
        library.onRemoteMicrophoneDisabled("b", true);
        // A loss rate of 8 lies in the 6 to 10 band, so b is graded POOR.
        library.onNetworkReceiveLost("b", 8);
        // The app gets "quality me EXCELLENT", which matches grading the first argument 0; the
        // second argument, 40, would grade as VERY_BAD.
        library.onNetworkSendLost(0, 40);
        library.onAudioLevelSend("12");
        // Leaving also removes b from the wrapper session, so looking b up afterwards returns
        // null.
        library.onRemoteUserLeft("b", RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP);

        RCCallIWUserProfile c = iwSession.findUserProfileById("c");
        assertEquals(RCCallIWUserType.OBSERVER, c.getUserType());
        assertEquals(RCCallIWMediaType.AUDIO, c.getMediaType());
        assertFalse(c.isEnableCamera());
        assertTrue(c.isEnableMicrophone());
        assertEquals(RCCallIWMediaType.AUDIO, iwSession.getMine().getMediaType());
        assertNull(iwSession.findUserProfileById("b"));

        // Disconnecting is expected to unregister the library listener and to replace the engine's
        // current session with a new object.
        library.onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.HANGUP);
        assertEquals(Arrays.asList("outgoing", "ringing b", "joined b", "joined c", "connected",
                "invited d AUDIO_VIDEO", "media c AUDIO", "camera c false", "microphone b false",
                "quality b POOR", "quality me EXCELLENT", "volume me 12", "left b REMOTE_HANGUP",
                "disconnected HANGUP"), events);
        assertNull(client.getVoIPCallListener());
        assertNotSame(iwSession, engine.getCurrentCallSession());
    }

    @Test
    public void errorPassesItsCodeAndClearsTheEngine() {
        // The app receives the library's numeric code, 3 for ENGINE_ERROR, and the engine is
        // cleared just as on disconnect.
        library.onError(RongCallCommon.CallErrorCode.ENGINE_ERROR);

        assertEquals(Arrays.asList("error 3"), events);
        assertNull(client.getVoIPCallListener());
        assertNotSame(iwSession, engine.getCurrentCallSession());
    }

    @Test
    public void disconnectReasonsMapByName() {
        // Every library reason must have a wrapper reason of the same name, and an unknown name
        // yields null instead of an exception.
        for (RongCallCommon.CallDisconnectedReason reason : RongCallCommon.CallDisconnectedReason.values()) {
            assertEquals(reason.name(), RCCallIWCallDisconnectedReason.valueOfByName(reason.name()).name());
        }
        assertNull(RCCallIWCallDisconnectedReason.valueOfByName("GONE"));
    }

    @Test
    public void networkQualityGradesTheLossRate() {
        // The rates sit on band edges, and the expected grades read as -1 UNKNOWN, 0–1 EXCELLENT,
        // 2–5 GOOD, 6–10 POOR, 11–20 BAD and 21 or more VERY_BAD.
        int[] rates = {-1, 0, 1, 2, 5, 6, 10, 11, 20, 21, 100};
        String grades = "UNKNOWN EXCELLENT EXCELLENT GOOD GOOD POOR POOR BAD BAD VERY_BAD VERY_BAD";
        StringBuilder found = new StringBuilder();
        for (int rate : rates) {
            // The space goes only between grades, so the built text can match the expected string
            // exactly.
            found.append(found.length() == 0 ? "" : " ").append(RCCallIWNetworkQuality.valueOf(rate));
        }
        assertEquals(grades, found.toString());
    }

    @Test
    public void audioLevelsSkipUnknownUsersAndReadBadLevelsAsZero() {
        // b and c are participants but "stranger" is not, so only the stranger's level is expected
        // to be dropped.
        session.getParticipantProfileList().add(new CallUserProfile("b", VIDEO, 1));
        session.getParticipantProfileList().add(new CallUserProfile("c", VIDEO, 1));
        library.onCallOutgoing(session, null);
        LinkedHashMap<String, String> levels = new LinkedHashMap<>();
        levels.put("stranger", "5");
        // A level that is not a number is reported as 0 rather than skipped.
        levels.put("b", "loud");
        levels.put("c", "9");
        library.onAudioLevelReceive(levels);
        // Neither a null map nor an unreadable sent level adds an event; the log ends at c.
        library.onAudioLevelReceive(null);
        library.onAudioLevelSend("loud");

        assertEquals(Arrays.asList("outgoing", "volume b 0", "volume c 9"), events);
    }

    /**
     * Turns each app callback into its name plus the user id and argument, so the log strings show
     * which user each event was reported for.
     */
    private class Recorder implements IRCCallIWEngineListener {
        private void log(String event) {
            events.add(event);
        }

        public void onCallOutgoing() { log("outgoing"); }
        public void onCallConnected() { log("connected"); }
        public void onCallDisconnected(RCCallIWCallDisconnectedReason reason) { log("disconnected " + reason); }
        public void onRemoteUserRinging(String userId) { log("ringing " + userId); }
        public void onRemoteUserJoined(RCCallIWUserProfile user) { log("joined " + user.getUserId()); }
        public void onRemoteUserInvited(String userId, RCCallIWMediaType type) { log("invited " + userId + " " + type); }
        public void onRemoteUserLeft(String userId, RCCallIWCallDisconnectedReason reason) { log("left " + userId + " " + reason); }
        public void onRemoteUserMediaTypeChanged(RCCallIWUserProfile user, RCCallIWMediaType type) { log("media " + user.getUserId() + " " + type); }
        public void onError(int code) { log("error " + code); }
        public void onRemoteUserCameraStateChanged(RCCallIWUserProfile user, boolean enable) { log("camera " + user.getUserId() + " " + enable); }
        public void onRemoteUserMicrophoneStateChanged(RCCallIWUserProfile user, boolean enable) { log("microphone " + user.getUserId() + " " + enable); }
        public void onNetworkQuality(RCCallIWUserProfile user, RCCallIWNetworkQuality quality) { log("quality " + user.getUserId() + " " + quality); }
        public void onAudioVolume(RCCallIWUserProfile user, int volume) { log("volume " + user.getUserId() + " " + volume); }
    }
}
