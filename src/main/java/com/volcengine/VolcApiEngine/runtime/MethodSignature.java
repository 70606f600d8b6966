/*
 * Caches reflected methods in one process-wide concurrent map keyed "className#methodName", so
 * overloads that share a name replace each other and a lookup that was never stored returns null.
 */
package com.volcengine.VolcApiEngine.runtime;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The methods found so far, by class and method name. */
public class MethodSignature {
    private static final Map<String, Method> methods = new ConcurrentHashMap<>();

    public static Method findClassMethod(String className, String methodName) {
        return methods.get(className + "#" + methodName);
    }

    public static void putClassMethod(String className, String methodName, Method method) {
        methods.put(className + "#" + methodName, method);
    }
}
