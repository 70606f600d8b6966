/*
 * Acts as the handler behind a dynamic proxy for a listener or business type, turning its
 * callbacks into events sent through a MessageSender. invoke checks each call in a fixed order:
 * Object methods first, then void methods named on*, then default interface methods, then the
 * concrete instance built in the constructor, and last a default return value. Only callback names
 * in the list passed at construction are forwarded, each tagged with the instance id given then.
 */
package com.volcengine.VolcApiEngine.events;

import android.os.Build;

import com.volcengine.VolcApiEngine.logger.VolcLogger;
import com.volcengine.VolcApiEngine.runtime.MessageSender;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProxyInvocationHandlerImpl implements InvocationHandler {
    private static final VolcLogger logger = VolcLogger.getInstance();
    private final MessageSender msgClient;
    private final Class<?> proxyInterface;
    /**
     * Stays null for interfaces, abstract classes and failed construction, so invoke then skips
     * the instance step.
     */
    private Object instance; // 保存实现了接口的实例对象

    private final String instanceId;
    /**
     * Fixed-size list whose contains() decides which on* callbacks reach msgClient.
     */
    private final List<String> listenEvents;

    public ProxyInvocationHandlerImpl(MessageSender msgClient, Class<?> proxyInterface, String instanceId, Object[] args) {
        logger.debug("[ProxyInvocationHandler] Initializing with interface: %s, instanceId: %s", 
            proxyInterface.getName(), instanceId);
        
        this.msgClient = msgClient;
        this.proxyInterface = proxyInterface;
        
        // 尝试创建接口的实例（只对非抽象类和非接口创建）
        if (!proxyInterface.isInterface() && !Modifier.isAbstract(proxyInterface.getModifiers())) {
            try {
                // Needs an accessible no-arg constructor; IllegalAccessException or
                // InstantiationException is only logged and leaves instance null.
                this.instance = proxyInterface.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                logger.error(
                        "[ProxyInvocationHandler] Failed to create instance for concrete class %s: %s. " +
                                "This usually indicates that the class has no accessible no-arg constructor or is not accessible. " +
                                "Please check the implementation.",
                        proxyInterface.getName(), e.getMessage()
                );
            }
        } else {
            logger.debug("[ProxyInvocationHandler] Skipping instance creation for interface/abstract class: %s", 
                proxyInterface.getName());
        }
        
        this.instanceId = instanceId;
        // Needs args[0] to be an ArrayList of Strings. Any other element type makes the copy into
        // String[] throw ArrayStoreException, and an empty list means no callback is ever
        // forwarded.
        this.listenEvents = Arrays.asList(Arrays.copyOf(((ArrayList<?>) args[0]).toArray(), ((ArrayList<?>) args[0]).toArray().length, String[].class));
        
        logger.debug("[ProxyInvocationHandler] Registered events: %s", 
            Arrays.toString(listenEvents.toArray()));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] callbackArgs) throws Throwable {
        String methodName = method.getName();
        // Reflection passes null for methods with no parameters; an empty array keeps sendEvent
        // and method.invoke from receiving null.
        if (callbackArgs == null) {
            callbackArgs = new Object[0];
        }

        // 1) 处理 hashCode / equals / toString
        if (methodName.equals("hashCode")) {
            logger.debug("[ProxyInvocationHandler] Handling hashCode");
            // 1.1) 与 equals 一致：按代理对象本身的身份取 hashCode
            return System.identityHashCode(proxy);
        }
        if (methodName.equals("equals")) {
            logger.debug("[ProxyInvocationHandler] Handling equals");
            // proxy == callbackArgs[0] 
            return proxy == callbackArgs[0];
        }
        if (methodName.equals("toString")) {
            logger.debug("[ProxyInvocationHandler] Handling toString");
            // 返回接口类名
            return proxyInterface.getName();
        }

        // 2) 处理事件监听接口方法
        if (methodName.startsWith("on") && method.getReturnType() == void.class) {
            // Every void on* method returns here whether or not it is listed. An unlisted callback
            // such as onFoo is dropped and never reaches a default body or the instance.
            if (this.listenEvents.contains(methodName)) {
                logger.debug("[ProxyInvocationHandler] Sending event: %s with args: %s", 
                    methodName, Arrays.toString(callbackArgs));
                this.msgClient.sendEvent(this.instanceId, methodName, callbackArgs);
            }
            return null;
        }

        // 3) 处理业务接口方法
        // 3.1) 处理默认方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below Android O this check is skipped, so default methods fall through to the
            // instance or default-value steps.
            if (method.isDefault()) {
                logger.debug("[ProxyInvocationHandler] Handling default method: %s", methodName);
                try {
                    // This runs the interface's own default body, wherever it is declared. Calling
                    // the method on the proxy instead would route back into this handler and
                    // recurse.
                    // 直接调用默认方法
                    return InvocationHandler.invokeDefault(proxy, method, callbackArgs);
                } catch (Throwable t) {
                    logger.error("[ProxyInvocationHandler] Failed to invoke default method: %s", t.getMessage());
                    // Rethrown so the failure reaches the code that called the proxy, rather than
                    // being replaced by a default value.
                    throw t;
                }
            }
        }
        // 3.2) 处理实现了接口的对象
        if (instance != null) {
            try {
                // Any exception, including one thrown inside the instance's own method, is logged
                // and swallowed. The call then ends with the default value below.
                return method.invoke(instance, callbackArgs);
            } catch (Exception e) {
                logger.error("[ProxyInvocationHandler] Failed to invoke instance method: %s", e.getMessage());
            }
        }

        // 3.3) 非默认方法：通常是空实现或返回抽象值
        Class<?> returnType = method.getReturnType();
        // A primitive return type gets its default value (0, false), as null can't be unboxed.
        // Every other return type gets null.
        if (returnType.isPrimitive() && returnType != void.class) {
            logger.debug("[ProxyInvocationHandler] Returning default primitive value for method: %s", methodName);
            // Array.newInstance zero-fills a one-element array, so slot 0 holds the boxed default,
            // for example Integer 0 for int or false for boolean.
            return Array.get(Array.newInstance(returnType, 1), 0);
        }
        logger.debug("[ProxyInvocationHandler] Returning null for method: %s", methodName);
        return null;
    }

}
