/*
 * Forwards each floating-window callback to the host as an event named after the callback, with
 * its arguments in parameter order. Only onRequestOverlayPermission waits for an answer and turns
 * it into a boolean; the other callbacks send and return at once. Every path reads ee into a local
 * before the null check.
 */
package com.volcengine.VolcApiEngine.events;

import android.content.Context;
import android.view.View;

import com.volcengine.VolcApiEngine.BeanFactory;
import com.volcengine.VolcApiEngine.pip.IFloatingWindowHelper;
import com.volcengine.VolcApiEngine.runtime.Spec;

import java.util.Map;

/**
 * BeanFactory's IFloatingWindowHelper.Listener: each callback reaches the host as an event through
 * ee, and onRequestOverlayPermission returns the host's answer (true only on a successful true).
 */
public class FloatingWindowListenerImpl implements IFloatingWindowHelper.Listener, BeanFactory.EventReceiver {
    /**
     * Public and mutable so it can be cleared from outside. When it is null, every callback does
     * nothing and the permission request answers false.
     */
    public BeanFactory.EventEmitter ee;

    public FloatingWindowListenerImpl(BeanFactory.EventEmitter ee) {
        this.ee = ee;
    }

    @Override
    public void onOpenFloatingWindowResult(int code, Map<String, Object> extraData) {
        emit("onOpenFloatingWindowResult", code, extraData);
    }

    @Override
    public boolean onRequestOverlayPermission() {
        // Reads ee once so the null check and the call use the same emitter.
        BeanFactory.EventEmitter emitter = ee;
        Spec.Return answer = emitter == null ? null : emitter.emitForResult("onRequestOverlayPermission");
        // Returns true only when the host answered with status SUCCESS and msg equal to
        // Boolean.TRUE. No answer, a timeout, a failure status, or a msg such as the string "true"
        // all give false.
        return answer != null && Spec.API_CALL_STATUS.SUCCESS.equals(answer.status) && Boolean.TRUE.equals(answer.msg);
    }

    @Override
    public void onWindowViewUpdate(View view) {
        emit("onWindowViewUpdate", view);
    }

    @Override
    public void onCustomBtnClick(Context context, String btnType, Map<String, Object> extra) {
        emit("onCustomBtnClick", context, btnType, extra);
    }

    @Override
    public void onClickFloatingWindowCloseBtn(Context context) {
        emit("onClickFloatingWindowCloseBtn", context);
    }

    @Override
    public void onClickFloatingWindowRestoreBtn(Context context) {
        emit("onClickFloatingWindowRestoreBtn", context);
    }

    @Override
    public void onClickFloatingWindow(Context context) {
        emit("onClickFloatingWindow", context);
    }

    @Override
    public void onFloatingWindowScale(Context context, boolean isScaleUp, int rawWidth, int rawHeight,
                                      int scaledWidth, int scaledHeight) {
        // The six values are sent in parameter order: context, isScaleUp, raw width and height,
        // then scaled width and height.
        emit("onFloatingWindowScale", context, isScaleUp, rawWidth, rawHeight, scaledWidth, scaledHeight);
    }

    @Override
    public void onCloseFloatingWindow(Map<String, Object> extraData) {
        emit("onCloseFloatingWindow", extraData);
    }

    // After destroy_instance ee is null and the callbacks reach no one.
    private void emit(String eventName, Object... args) {
        // Copying ee to a local first means that clearing it between the check and the call cannot
        // throw NullPointerException.
        BeanFactory.EventEmitter emitter = ee;
        if (emitter != null) {
            emitter.emit(eventName, args);
        }
    }
}
