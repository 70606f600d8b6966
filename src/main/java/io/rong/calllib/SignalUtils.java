/*
 * Sends one call-signalling message through the IM handler and turns its asynchronous outcome into
 * a report and a caller callback. sendSignalMessage hands the message to
 * IHandler.sendMessageOption with a binder callback stub; success and error arrive later on that
 * stub, not on the calling thread. The messageType string decides both the report tag, through
 * tag, and the error text, through getSendMessageErrorDes. When libStub is null or the remote call
 * throws, the failure is only logged and the SignalCallback is never invoked.
 */
package io.rong.calllib;

import android.os.RemoteException;

import io.rong.common.rlog.RLog;
import io.rong.imlib.IHandler;
import io.rong.imlib.ISendMessageCallback;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SendMessageOption;

public class SignalUtils {
    /**
     * Message kinds matched by the two switches below; TAG_2 is the log tag for this class.
     */
    public static final String MESSAGE_TYPE_ACCEPT = "accept";
    public static final String MESSAGE_TYPE_CHANGE_MEDIA_TYPE = "ChangeMediaType";
    public static final String MESSAGE_TYPE_HANGUP = "hangup";
    public static final String MESSAGE_TYPE_HANGUP_WHEN_IN_CALL = "HangupWhenInCall";
    public static final String MESSAGE_TYPE_INVITE = "invite";
    public static final String MESSAGE_TYPE_MODIFY_MEMBER = "modifyMember";
    public static final String MESSAGE_TYPE_RINGING = "ringing";
    public static final String TAG_2 = "SignalUtils";

    public static void sendSignalMessage(IHandler libStub, Message message, String pushContent, String pushData, SendMessageOption option, final String messageType, final CallSessionImp callSessionImp, final RongCallManager.SignalCallback callback) {
        try {
            // Nothing is sent and no callback fires, so the caller gets no result at all on this
            // path.
            if (libStub == null) {
                RLog.i(TAG_2, "sendSignalMessage->libStub == null");
            } else {
                libStub.sendMessageOption(message, pushContent, pushData, option, new ISendMessageCallback.Stub() {
                    @Override
                    public void onAttached(Message sentMessage) {
                        RLog.i(SignalUtils.TAG_2, messageType + "->onAttached->libStub.sendMessageOptio");
                    }

                    @Override
                    public void onSuccess(Message sentMessage) {
                        // Reports code 0 with the current room id under the tag mapped from
                        // messageType; this happens even when callback is null.
                        ReportUtil.libRes(SignalUtils.tag(messageType), "code|callId", 0, RongCallManager.getInstance().getRoomId());
                        if (callback != null) {
                            // The media id is derived from the sent message and passed to the
                            // callback together with the sender's user id.
                            String mediaId = RongCallManager.getInstance().getMediaId(sentMessage);
                            callback.onSuccess(sentMessage.getSenderUserId(), mediaId);
                        }
                    }

                    @Override
                    public void onError(Message sentMessage, int errorCode) {
                        RLog.i(SignalUtils.TAG_2, SignalUtils.getSendMessageErrorDes(messageType) + "->libStub.sendMessageOption errorCode=" + errorCode);
                        // The failure report needs the session's target id and conversation type,
                        // so it is skipped without a session; the log line and the callback still
                        // run.
                        if (callSessionImp != null) {
                            ReportUtil.appError(SignalUtils.tag(messageType), 3, "code|targetId|conversationType|callId|desc", errorCode, callSessionImp.getTargetId(), callSessionImp.getConversationType(), RongCallManager.getInstance().getRoomId(), SignalUtils.getSendMessageErrorDes(messageType));
                        }
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            // Covers the binder call failing; the SignalCallback is not told about this failure.
            RLog.e(TAG_2, messageType + " sendMessage exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Any type not listed, ChangeMediaType included, falls through to START_CALL; a null
     * messageType throws NullPointerException from the switch.
     */
    private static ReportUtil.TAG tag(String messageType) {
        switch (messageType) {
            case MESSAGE_TYPE_INVITE:
                return ReportUtil.TAG.START_CALL;
            case MESSAGE_TYPE_HANGUP:
                return ReportUtil.TAG.HANGUP_CALL;
            case MESSAGE_TYPE_MODIFY_MEMBER:
                return ReportUtil.TAG.MODIFY_MEMBER;
            case MESSAGE_TYPE_RINGING:
                return ReportUtil.TAG.CALL_RINGING;
            case MESSAGE_TYPE_ACCEPT:
                return ReportUtil.TAG.ACCEPT_CALL;
            case MESSAGE_TYPE_HANGUP_WHEN_IN_CALL:
                return ReportUtil.TAG.HANGUP_CALL_IN_CALL;
            default:
                return ReportUtil.TAG.START_CALL;
        }
    }

    /**
     * Gives each known message type its own text, used both in the error log and in the failure
     * report; unknown types get the generic text.
     */
    private static String getSendMessageErrorDes(String messageType) {
        switch (messageType) {
            case MESSAGE_TYPE_INVITE:
                return "send invite message error";
            case MESSAGE_TYPE_HANGUP:
                return "send hangup message error";
            case MESSAGE_TYPE_MODIFY_MEMBER:
                return "send modifyMember message error";
            case MESSAGE_TYPE_RINGING:
                return "send ringing message error";
            case MESSAGE_TYPE_ACCEPT:
                return "send accept message error";
            case MESSAGE_TYPE_CHANGE_MEDIA_TYPE:
                return "send changeMediaType message error";
            case MESSAGE_TYPE_HANGUP_WHEN_IN_CALL:
                return "send hangup when in call message error";
            default:
                return "send message error";
        }
    }
}
