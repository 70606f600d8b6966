package com.volcengine.VolcApiEngine;

import com.volcengine.VolcApiEngine.runtime.Spec;

/** The host's side of events: each one is built by Spec.CallParams.EmitEvent. */
public interface IEventReceiver {
    void onEvent(Spec.CallParams event);
}
