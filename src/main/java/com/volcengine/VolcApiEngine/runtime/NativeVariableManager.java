/*
 * Keeps named native values in one map guarded by the instance lock; an unknown name gives null,
 * args is not read, and the callback form answers at once on the caller's thread with a null
 * error.
 */
package com.volcengine.VolcApiEngine.runtime;

import java.util.HashMap;
import java.util.Map;

/** The native values calls reach by name ({"_type":"variable","_varName":...} and var_get). */
public class NativeVariableManager {

    public interface VarCallback {
        void onResult(Exception err, Object value);
    }

    private final Map<String, Object> variables = new HashMap<>();

    public synchronized void setVar(String name, Object value) {
        variables.put(name, value);
    }

    public synchronized Object getVar(String name, Object[] args) {
        return variables.get(name);
    }

    public void getVar(String name, Object[] args, VarCallback callback) {
        callback.onResult(null, getVar(name, args));
    }
}
