package com.volcengine.VolcApiEngine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.volcengine.VolcApiEngine.runtime.JsonHelper;
import com.volcengine.VolcApiEngine.runtime.MessageConsumer;
import com.volcengine.VolcApiEngine.runtime.Spec;

/**
 * The plugin's start: the host hands it the UI side's calls (one JSON object each, read by
 * Spec.CallParams.fromMap) and gets the events through its IEventReceiver. Calls come off the main
 * thread; those that need it are run on the main looper.
 */
public class VolcApiEngine {
    /** The native variable holding the app context: {"_type":"variable","_varName":"appContext"}. */
    public static final String APP_CONTEXT_VARIABLE = "appContext";

    public interface CallApiCallback {
        void onReturn(Spec.Return ret);
    }

    private final MessageConsumer consumer;

    public VolcApiEngine(Context context, IEventReceiver receiver) {
        consumer = new MessageConsumer(receiver);
        consumer.proto.variableManager.setVar(APP_CONTEXT_VARIABLE, context);
    }

    public void callApi(String call, CallApiCallback callback) {
        Spec.CallParams params;
        try {
            params = Spec.CallParams.fromMap(JSON.parseObject(call));
        } catch (RuntimeException e) {
            callback.onReturn(Spec.Return.fail(e));
            return;
        }
        consumer.handleApiCall(params, callback);
    }

    /** Answers with the JSON of the Spec.Return envelope. */
    public String callApiSync(String call) {
        try {
            return consumer.handleApiCall(Spec.CallParams.fromMap(JSON.parseObject(call)));
        } catch (RuntimeException e) {
            return JsonHelper.getJsonString(Spec.Return.fail(e));
        }
    }
}
