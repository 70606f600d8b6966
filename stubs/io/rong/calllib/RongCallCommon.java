// Stand-in for the native call library's shared call enums.
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType {
        AUDIO,
        VIDEO
    }

    public enum CallDisconnectedReason {
        CANCEL,
        REJECT,
        HANGUP,
        BUSY_LINE,
        NO_RESPONSE,
        NETWORK_ERROR,
        REMOTE_CANCEL,
        REMOTE_REJECT,
        REMOTE_HANGUP,
        REMOTE_BUSY_LINE,
        REMOTE_NO_RESPONSE,
        REMOTE_NETWORK_ERROR,
        ACCEPTED_ON_OTHER_DEVICE,
        KICKED_BY_SERVER
    }

    public enum CallErrorCode {
        NETWORK_UNAVAILABLE(1),
        SIGNAL_SEND_FAILED(2),
        ENGINE_ERROR(3);

        private final int value;

        CallErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
