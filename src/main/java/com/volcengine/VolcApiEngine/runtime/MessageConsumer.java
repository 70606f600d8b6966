/*
 * Runs calls described by Spec.CallParams against Java classes and objects by reflection, and
 * reports each outcome as a Spec.Return, either to a callback or as a JSON string. Both
 * handleApiCall forms go through callApiImpl, which moves work onto the Android main thread when
 * needed. executeApiCall then switches on callType to a handler that creates instances, invokes
 * methods, reads or writes fields, or relays event results. Instances are resolved and encoded
 * through the inherited proto, and arguments are decoded and then converted to parameter types by
 * normalizeArguments and normalizeValue. With an AsyncExecutionContext, handlers may queue tasks
 * and return null, and the queued tasks supply the result.
 */
package com.volcengine.VolcApiEngine.runtime;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.volcengine.VolcApiEngine.BeanFactory;
import com.volcengine.VolcApiEngine.IEventReceiver;
import com.volcengine.VolcApiEngine.VolcApiEngine;
import com.volcengine.VolcApiEngine.events.ProxyInvocationHandlerImpl;
import com.volcengine.VolcApiEngine.logger.VolcLogger;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageConsumer extends MessageSender {
    private static final VolcLogger logger = VolcLogger.getInstance();
    /**
     * Posts work to the Android main looper; callApiImpl uses it for calls that must run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a primitive name as returned by Class.getName to its wrapper's name. Constructor
     * matching needs it because a decoded argument is always boxed, so an int parameter sees a
     * java.lang.Integer argument.
     */
    private static final Map<String, String> PrimitiveClassMap = Map.of(
            "int", "java.lang.Integer",
            "long", "java.lang.Long",
            "boolean", "java.lang.Boolean",
            "byte", "java.lang.Byte",
            "short", "java.lang.Short",
            "float", "java.lang.Float",
            "double", "java.lang.Double",
            "char", "java.lang.Character"
    );

    public MessageConsumer(
            IEventReceiver receiver
    ) {
        super(receiver);
    }

    /**
     * Asynchronous entry point: the callback receives a success or failure Spec.Return, whether
     * the call finishes now or through tasks queued on the context.
     */
    public void handleApiCall(Spec.CallParams callParams, VolcApiEngine.CallApiCallback callback) {
        logger.debug("[MessageConsumer] Handling API call: %s", callParams.callType);
        AsyncHelper.CallApiResultHandler handler = new AsyncHelper.CallApiResultHandler() {
            @Override
            public void onResult(Exception e, Object val) {
                if (e != null) {
                    logger.error("[MessageConsumer] API call failed: %s - %s", callParams, e.getMessage());
                    e.printStackTrace();
                    callback.onReturn(Spec.Return.fail(e));
                } else {
                    logger.debug("[MessageConsumer] API call succeeded with value: %s", val);
                    callback.onReturn(Spec.Return.success(val));
                }
            }
        };
        // The context collects async tasks that handlers add during callApiImpl; a handler that
        // queued one returns null instead of a value.
        AsyncHelper.AsyncExecutionContext ctx = new AsyncHelper.AsyncExecutionContext(handler);
        try {
            logger.debug("[MessageConsumer] Executing API call: %s", callParams);
            Object value = callApiImpl(callParams, ctx);
            ctx.execute(value);
        } catch (Exception e) {
            logger.error("[MessageConsumer] Failed to execute API call: %s - %s", callParams, e.getMessage());
            // Exceptions thrown before ctx.execute are reported through the same handler, so the
            // callback receives a failure instead of seeing the exception.
            handler.onResult(e, null);
        }
    }

    /**
     * Synchronous entry point: with no context nothing can be queued, so the value is encoded to a
     * JSON string before returning. Exceptions become a failed Return and are not rethrown.
     */
    public String handleApiCall(Spec.CallParams callParams) {
        try {
            logger.debug("[MessageConsumer] Handling sync API call: %s", callParams);
            Object value = callApiImpl(callParams, null);
            return JsonHelper.getJsonString(Spec.Return.success(value));
        } catch (Exception e) {
            logger.error("[MessageConsumer] Sync API call failed: %s - %s", callParams, e.getMessage());
            e.printStackTrace();
            return JsonHelper.getJsonString(Spec.Return.fail(e));
        }
    }

    private Object callApiImpl(Spec.CallParams callParams, AsyncHelper.AsyncExecutionContext context) throws NoSuchFieldException, InvocationTargetException, IllegalAccessException, InstantiationException {
        String serviceName = callParams.serviceName;
        // A service name starting with "$View", or an explicit runOnMainThread flag, forces the
        // call onto the main thread.
        boolean needMainThread = serviceName.startsWith("$View") || Boolean.TRUE.equals(callParams.runOnMainThread);

        // When already on the main thread the call runs inline. Posting to the main handler and
        // waiting on the latch from that same thread would block forever.
        if (needMainThread && !isMainThread()) {
            if (context != null) {
                // build an async task to run
                context.addAsyncTask(handler -> {
                    mainHandler.post(() -> {
                        try {
                            Object value = executeApiCall(callParams, context);
                            handler.next(value);
                        } catch (Exception ex) {
                            handler.next(new RuntimeException(ex));
                        }
                    });
                });
                return null;
            } else {
                // wait sync call
                Object[] result = new Object[1];
                // The posted lambda can only capture effectively final locals, so one-element
                // arrays carry the result and error back to this thread.
                Exception[] error = new Exception[1];
                CountDownLatch latch = new CountDownLatch(1);
                mainHandler.post(() -> {
                    try {
                        result[0] = executeApiCall(callParams, context);
                    } catch (Exception ex) {
                        error[0] = ex;
                    } finally {
                        latch.countDown();
                    }
                });

                try {
                    // Blocks the calling thread until the main thread has run the call, whether it
                    // succeeded or failed, because countDown sits in finally.
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException("Main thread execution interrupted", e);
                }

                if (error[0] != null) {
                    // Any failure on the main thread is rethrown here wrapped in a
                    // RuntimeException, which handleApiCall then reports as a failed Return.
                    throw new RuntimeException(error[0]);
                }
                return result[0];
            }
        } else {
            return executeApiCall(callParams, context);
        }
    }

    /**
     * Unpacks the call parameters and dispatches on callType. An unknown type logs a warning and
     * yields null, and a null callType makes the string switch throw NullPointerException.
     */
    private Object executeApiCall(Spec.CallParams callParams, AsyncHelper.AsyncExecutionContext context) throws NoSuchFieldException, InvocationTargetException, IllegalAccessException, InstantiationException {
        String callType = callParams.callType;
        String serviceName = callParams.serviceName;
        String memberName = callParams.memberName;
        String methodName = callParams.methodName;
        String instanceId = callParams._instanceId;
        String traceId = callParams._traceId;
        Object[] argsRaw = callParams.args;
        Map<String, Object> members = callParams.members;
        Spec.InstanceType instanceType = callParams._instanceType;
        if (instanceType == null) {
            // A missing instance type is treated as AUTOMATIC before it is passed to
            // proto.encodeInstance.
            instanceType = Spec.InstanceType.AUTOMATIC;
        }

        logger.debug("[MessageConsumer] Processing API call - Type: %s, Service: %s, Method: %s", callType, serviceName, methodName);
        if (serviceName == null) {
            logger.error("[MessageConsumer] Service name is null");
            throw new RuntimeException("Invalid service name");
        }

        switch (callType) {
            case "var_get":
                logger.debug("[MessageConsumer] Handling VAR_GETTER: %s.%s", serviceName, memberName);
                return varGetImpl(serviceName, memberName, argsRaw, context);
            case "plain_api_call":
                logger.debug("[MessageConsumer] Handling PLAIN_API_CALL: %s.%s", serviceName, methodName);
                return plainApiCallImpl(serviceName, methodName, argsRaw, context);
            case "new_instance":
                logger.debug("[MessageConsumer] Handling NEW_INSTANCE: %s (id: %s)", serviceName, instanceId);
                return newInstanceCallImpl(serviceName, instanceId , argsRaw, members, instanceType, context);
            case "instance_method_invoke":
                logger.debug("[MessageConsumer] Handling INSTANCE_METHOD_CALL: %s.%s", serviceName, methodName);
                return instanceMethodCallImpl(serviceName, instanceId, methodName, argsRaw, context);
            case "instance_member_set":
                return instanceMemberSetImpl(serviceName, instanceId, memberName, argsRaw);
            case "instance_member_get":
                return instanceMemberGetImpl(serviceName, instanceId, memberName);
            case "instance_event_add":
                return instanceEventAddImpl(serviceName, instanceId, methodName);
            case "instance_event_remove":
                return instanceEventRemoveImpl(serviceName, instanceId, methodName);
            case "destroy_instance":
                return destroyInstanceImpl(instanceId);
            case "instance_event_result":
                // Only the first raw argument is used as the event result, so this call type needs
                // at least one argument.
                return instanceEventResultImpl(serviceName, instanceId, traceId, argsRaw[0]);
            case "instance_properties_get":
                return instancePropertiesGet(serviceName, instanceId);
            default:
                logger.warn("[MessageConsumer] Unknown call type: %s", callType);
        }

        return null;
    }

    /**
     * Resolves a variable in three steps. First a synchronous lookup in the variable manager. If
     * that gives null and a context exists, a callback-based lookup is queued. If it gives null
     * and there is no context, a public static field of serviceName is read. With a context, the
     * static-field fallback is never reached.
     */
    private Object varGetImpl(String serviceName, String varName, Object[] argsRaw, AsyncHelper.AsyncExecutionContext context) {
        Object[] args = proto.decodeArgs(argsRaw).toArray();
        Object val = proto.variableManager.getVar(varName, args);
        if (val != null) {
            return proto.encodeArg(val);
        } else {
            if (context != null) {
                context.addAsyncTask(handler -> {
                    proto.variableManager.getVar(varName, args, (err, v) -> {
                        if (err != null) {
                            handler.next(err);
                        } else {
                            handler.next(proto.encodeArg(v));
                        }
                    });
                });
                // The queued lookup gives the call's result.
                return null;
            }
        }

        // The fallback reads a public static field (getField, with a null receiver). Any failure,
        // including a missing field, is reported as an invalid class name.
        try {
            Class<?> clazz = Class.forName(serviceName);
            Object staticVal = clazz.getField(varName).get(null);
            return staticVal != null ?  proto.encodeArg(staticVal) : null;
        } catch (Exception e) {
            throw new RuntimeException("invalid class name:" + serviceName);
        }
    }

    /**
     * Invokes a method on the class itself by passing the Class object as receiver. Method.invoke
     * ignores the receiver for static methods, so this path suits static methods.
     */
    private Object plainApiCallImpl(String className, String methodName, Object[] rawArgs, AsyncHelper.AsyncExecutionContext context) throws InvocationTargetException, IllegalAccessException {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException("invalid class name:" + className);
        }

        Method targetMethod = findMethod(clazz, methodName, rawArgs);
        Object[] targetArgs = normalizeArguments(targetMethod, rawArgs, context);
        Object r = invokeFn(clazz, targetMethod, targetArgs);
        return proto.encodeArg(r);
    }

    /**
     * Creates an instance in one of three ways, in this order: through beanFactory when it
     * registers the class, as a dynamic Proxy when the class is an interface, or through a
     * matching public constructor. The result is registered under instanceId via encodeInstance.
     */
    private Object newInstanceCallImpl(String className, String instanceId, Object[] rawArgs, Map<String, Object> members, Spec.InstanceType instanceType,  AsyncHelper.AsyncExecutionContext context) throws InvocationTargetException, IllegalAccessException, InstantiationException {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException("invalid class name:" + className);
        }

        if (beanFactory.contains(clazz)) {
            Object[] argsList = proto.decodeArgs(rawArgs).toArray();
            Object instance = beanFactory.createClassImpl(clazz, instanceId, argsList);
            if (instance == null) {
                throw new RuntimeException("invalid abstract class, can't find implement class=" + className);
            }
            return proto.encodeInstance(instance, instanceId, instanceType);
        }

        if (clazz.isInterface()) {
            Object[] argsList = proto.decodeArgs(rawArgs).toArray();
            // The proxy forwards interface calls to ProxyInvocationHandlerImpl, which is bound to
            // this consumer, the interface and instanceId, so calls on it can be routed back under
            // that id.
            Object dynamicObserver = Proxy.newProxyInstance(
                    clazz.getClassLoader(),
                    new Class[]{clazz},
                    new ProxyInvocationHandlerImpl(this, clazz, instanceId, argsList));

            return proto.encodeInstance(dynamicObserver, instanceId, instanceType);
        }

        // find a constructor
        Constructor<?> constructor = null;
        Object[] decodedArgs = null;
        Constructor<?>[] constructorList = clazz.getDeclaredConstructors();
        for (Constructor<?> cons : constructorList) {
            Class<?>[] parameterTypes = cons.getParameterTypes();
            boolean isPublic = Modifier.isPublic(cons.getModifiers());
            // A candidate must be public and take exactly as many parameters as there are raw
            // arguments. Its arguments are decoded and normalized before the types are compared.
            if (isPublic && parameterTypes.length == rawArgs.length) {
                constructor = cons;
                decodedArgs = normalizeArguments(cons, rawArgs, context);

                int i ;
                for (i = 0; i < parameterTypes.length; i++) {
                    String ctrArgClass = parameterTypes[i].getName();
                    Object inputArg = decodedArgs[i];
                    // null fits any parameter but a primitive one.
                    String inputArgClass = inputArg != null ? inputArg.getClass().getName()
                            : parameterTypes[i].isPrimitive() ? "null" : ctrArgClass;
                    // Types are compared by exact class name, so a subclass argument does not
                    // match. A boxed value passes a primitive parameter through PrimitiveClassMap.
                    // Example: for (int, String) with decoded args 5 and "a", "int" maps to
                    // "java.lang.Integer" and continues, "java.lang.String" equals itself, i
                    // reaches 2, and this constructor is chosen.
                    if (!ctrArgClass.equals(inputArgClass)) {
                        if (PrimitiveClassMap.containsKey(ctrArgClass) && Objects.equals(PrimitiveClassMap.get(ctrArgClass), inputArgClass)) {
                            continue;
                        }
                        break;
                    }
                }

                // Only when every parameter matched does i equal the length and the search stop.
                // Otherwise the next constructor is tried.
                if (i == parameterTypes.length) {
                    break;
                }
            }
        }

        if (constructor == null) {
            throw new RuntimeException("invalid class, can't find available constructor" + className);
        }

        Object instance = constructor.newInstance(decodedArgs);
        // Each member entry is written to a field declared on this exact class, so inherited
        // fields are not found. setAccessible lets private fields be set. A missing or
        // inaccessible field is logged and skipped, and the instance is still returned.
        if (members != null) {
            for (Map.Entry<String, Object> entry : members.entrySet()) {
                String memberName = entry.getKey();
                Object rawValue = entry.getValue();
                try {
                    Field field = clazz.getDeclaredField(memberName);
                    field.setAccessible(true);
                    Object decodedValue = proto.decodeArg(rawValue);
                    // The member value goes through the same type conversion as arguments, using
                    // the field's generic type so that element types can be read.
                    Object normalizedValue = normalizeValue(field.getGenericType(), decodedValue);
                    field.set(instance, normalizedValue);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    logger.warn("[MessageConsumer] Failed to set member %s: %s: %s", className, memberName, e.getMessage());
                }
            }
        }

        return proto.encodeInstance(instance, instanceId, instanceType);
    }

    /**
     * Invokes a method on a registered instance. Arguments that reference other instances are
     * recorded as dependencies of this one first, and the call runs immediately or, when earlier
     * tasks such as image loads are pending, as a queued task.
     */
    private Object instanceMethodCallImpl(String serviceName, String instanceId, String methodName, Object[] rawArgs, AsyncHelper.AsyncExecutionContext context) throws InvocationTargetException, IllegalAccessException {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }

        if (rawArgs != null) {
            for (Object arg : rawArgs) {
                // An argument of the form {_type: "instance", _instanceId: id} is a reference to
                // another registered instance, and proto.addDependency records that instanceId
                // depends on it.
                if (arg instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) arg;
                    String type = (String) map.get("_type");
                    if ("instance".equals(type)) {
                        String depId = (String) map.get("_instanceId");
                        if (depId != null) {
                            logger.debug("[MessageConsumer] Adding dependency from %s to %s", instanceId, depId);
                            proto.addDependency(instanceId, depId);
                        }
                    }
                }
            }
        }

        // find a matched method
        Method targetMethod = findMethod(obj.getClass(), methodName, rawArgs);
        // normalize argument format
        Object[] targetArgs = normalizeArguments(targetMethod, rawArgs, context);

        // Pending tasks, such as Bitmap loads added by normalizeArguments, fill slots of
        // targetArgs when they finish. The invocation is queued behind them so it sees the loaded
        // values, because targetArgs is the same array those callbacks write into.
        if (context != null && context.hasPendingTask()) {
            // build an async task to run
            context.addAsyncTask(handler -> {
                Object callResult = invokeFn(obj, targetMethod, targetArgs);
                Object val = proto.encodeArg(callResult, false, instanceId);
                handler.next(val);
            });
        } else {
            Object returnObj = invokeFn(obj, targetMethod, targetArgs);
            return proto.encodeArg(returnObj, false, instanceId);
        }

        return null;
    }

    /**
     * Sets a field declared on the instance's runtime class from the first argument, converted to
     * the field's generic type. An instance reference passed as the value is recorded as a
     * dependency, as in method calls.
     */
    private Object instanceMemberSetImpl(String serviceName, String instanceId, String memberName, Object[] args) throws IllegalAccessException, NoSuchFieldException {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }
        Field field = obj.getClass().getDeclaredField(memberName);
        Object targetValue = normalizeMemberSetValue(field, args);
        field.setAccessible(true);
        field.set(obj, targetValue);

        if (args != null && args.length > 0 && args[0] instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) args[0];
            String type = (String) map.get("_type");
            if ("instance".equals(type)) {
                String depId = (String) map.get("_instanceId");
                if (depId != null) {
                    logger.debug("[MessageConsumer] Adding property dependency from %s to %s", instanceId, depId);
                    proto.addDependency(instanceId, depId);
                }
            }
        }

        return null;
    }

    /**
     * Reads a field declared on the instance's runtime class, private ones included through
     * setAccessible, and returns the encoded value.
     */
    private Object instanceMemberGetImpl(String serviceName, String instanceId, String memberName) throws IllegalAccessException, NoSuchFieldException {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }
        Field field = obj.getClass().getDeclaredField(memberName);
        field.setAccessible(true);
        Object val = field.get(obj);
        return proto.encodeArg(val);
    }

    /**
     * Fails when the instance id does not resolve; otherwise returns null.
     */
    private Object instanceEventAddImpl(String serviceName, String instanceId, String evName) {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }
        return null;
    }

    /**
     * Same existence check as event registration; returns null when the instance resolves.
     */
    private Object instanceEventRemoveImpl(String serviceName, String instanceId, String evName) {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }
        return null;
    }

    /**
     * Delivers a result for an event that was emitted earlier, matched by traceId. The emitter is
     * the instance itself, or for an EventReceiver the emitter held in its public field "ee",
     * which getField also finds when it is inherited.
     */
    private Object instanceEventResultImpl(String serviceName, String instanceId, String traceId, Object result) {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }

        if (obj instanceof BeanFactory.EventEmitter) {
            BeanFactory.EventEmitter eventEmitter = (BeanFactory.EventEmitter) obj;
            // The raw result is converted to a Spec.Return before the emitter receives it.
            Spec.Return returnParams = Spec.Return.fromObject(result);
            eventEmitter.onResult(traceId, returnParams);
        } else if (obj instanceof BeanFactory.EventReceiver) {
            try {
                Field field = obj.getClass().getField("ee");
                BeanFactory.EventEmitter eventEmitter = (BeanFactory.EventEmitter) field.get(obj);
                Spec.Return returnParams = Spec.Return.fromObject(result);
                eventEmitter.onResult(traceId, returnParams);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            logger.warn("[MessageConsumer] Instance %s is neither EventEmitter nor EventReceiver", instanceId);
        }

        return null;
    }

    /**
     * Returns the instance's properties as a plain map by converting the object to a fastjson
     * JSONObject and taking its inner map. A conversion error becomes a RuntimeException.
     */
    private Object instancePropertiesGet(String serviceName, String instanceId) {
        Object obj = proto.decodeInstance(instanceId, serviceName);
        if (obj == null) {
            throw new RuntimeException("can't find instance " + instanceId);
        }
        JSONObject jsonObject;
        try {
            jsonObject = JsonHelper.toJSONObject(obj);
        } catch (JSONException e) {
            throw new RuntimeException("JSON Converter Error " + e.getMessage());
        }
        return jsonObject.getInnerMap();
    }

    /**
     * Resolves a method by name. The cache is checked first, then methods declared on the class
     * (private ones included), then public methods including inherited ones. A unique name match
     * is cached and returned. Among overloads, the first with as many parameters as raw arguments
     * wins and is not cached. Example: declared foo(int) and foo(int, int) with two raw args
     * returns the second.
     */
    private Method findMethod(Class<?> clazz, String name, Object[] rawArgs) {
        logger.debug("[MessageConsumer] Finding method: %s in class: %s", name, clazz.getName());
        
        // The cache key is class name plus method name only. Once a uniquely named method is
        // cached, later calls return it whatever arguments they pass.
        Method cachedMethod = MethodSignature.findClassMethod(clazz.getName(), name);
        if (cachedMethod != null) {
            logger.debug("[MessageConsumer] Found cached method: %s", cachedMethod);
            return cachedMethod;
        }
        
        Method[] declareMethods = clazz.getDeclaredMethods();
        List<Method> declaredMethodMatchedList = new ArrayList<>();
        for (Method m : declareMethods) {
            if (m.getName().equals(name)) {
                declaredMethodMatchedList.add(m);
            }
        }
        
        if (declaredMethodMatchedList.size() == 1) {
            Method method = declaredMethodMatchedList.get(0);
            logger.debug("[MessageConsumer] Found single declared method: %s", method);
            MethodSignature.putClassMethod(clazz.getName(), name, method);
            return method;
        } else if (declaredMethodMatchedList.size() > 1) {
            for (Method m : declaredMethodMatchedList) {
                if (m.getGenericParameterTypes().length == rawArgs.length) {
                    return m;
                }
            }
        }
        
        Method[] methods = clazz.getMethods();
        List<Method> methodMatchedList = new ArrayList<>();
        for (Method m : methods) {
            if (m.getName().equals(name)) {
                methodMatchedList.add(m);
            }
        }
        
        if (methodMatchedList.size() == 1) {
            Method method = methodMatchedList.get(0);
            MethodSignature.putClassMethod(clazz.getName(), name, method);
            return method;
        } else if (methodMatchedList.size() > 1) {
            for (Method m : methodMatchedList) {
                if (m.getGenericParameterTypes().length == rawArgs.length) {
                    return m;
                }
            }
        }
        
        logger.error("[MessageConsumer] Could not find method: %s for class: %s", name, clazz.getName());
        throw new RuntimeException("Can't find method for class " + clazz.getName() + " and method " + name);
    }

    /**
     * Decodes raw arguments against the constructor's parameter classes and then converts them to
     * its generic types. Fewer arguments than parameters throws. Example: two parameters and one
     * argument gives "require 2 args, but only received 1".
     */
    private synchronized Object[] normalizeArguments(Constructor<?> constructor, Object[] rawArgs, AsyncHelper.AsyncExecutionContext context) {
        Object[] argsList = proto.decodeArgs(rawArgs, constructor.getParameterTypes()).toArray();
        Type[] types = constructor.getGenericParameterTypes();
        if (argsList.length < types.length) {
            throw new RuntimeException("constructor '" + constructor + "' require " + types.length + " args, but only received " + argsList.length);
        }
        return normalizeArgumentsInput(argsList, types, context);
    }

    /**
     * Method counterpart of the constructor overload: it decodes against the parameter classes,
     * rejects too few arguments, then converts each argument. Both overloads are synchronized on
     * this consumer.
     */
    private synchronized Object[] normalizeArguments(Method method, Object[] rawArgs, AsyncHelper.AsyncExecutionContext context) {
        Object[] argsList = proto.decodeArgs(rawArgs, method.getParameterTypes()).toArray();
        Type[] types = method.getGenericParameterTypes();
        if (argsList.length < types.length) {
            throw new RuntimeException("method '" + method + "' require " + types.length + " args, but only received " + argsList.length);
        }
        return normalizeArgumentsInput(argsList, types, context);
    }

    /**
     * Converts each argument in place to its parameter type and returns the same array. Only the
     * first types.length entries are converted. Bitmap parameters are resolved through
     * AssetHelper, and a non-null result is used as a BitmapTask.
     */
    private Object[] normalizeArgumentsInput(Object[] argsList, Type[] types, AsyncHelper.AsyncExecutionContext context) {
        for (int i = 0; i < types.length; i++) {
            Type type = types[i];
            Object val = argsList[i];
            Class<?> clazz = Util.getTypeClass(type);
            val = normalizeValue(type, val);
            if (clazz != null && clazz.equals(Bitmap.class)) {
                val = AssetHelper.tryResolveReactImageResource(val);
                if (val != null) {
                    Object finalVal = val;
                    int finalI = i;
                    if (context == null) {
                        // A synchronous call has no task queue: the image is loaded before the call.
                        Bitmap[] loaded = new Bitmap[1];
                        ((AssetHelper.BitmapTask) val).start();
                        ((AssetHelper.BitmapTask) val).setCallback((e, bitmap) -> loaded[0] = bitmap);
                        // When there is no context the slot takes whatever loaded[0] holds at this
                        // point.
                        val = loaded[0];
                    } else {
                        context.addAsyncTask(handler -> {
                            ((AssetHelper.BitmapTask)finalVal).setCallback((e, bitmap) -> {
                                argsList[finalI] = bitmap;
                                handler.next(argsList);
                            });
                        });
                        ((AssetHelper.BitmapTask)val).start();
                    }
                }
            }
            argsList[i] = val;
        }

        return argsList;
    }

    /**
     * Uses only the first decoded argument as the value, so an empty argument list makes get(0)
     * fail.
     */
    private Object normalizeMemberSetValue(Field field, Object[] args) {
        Object val = proto.decodeArgs(args).get(0);
        Type t = field.getGenericType();
        return normalizeValue(t, val);
    }

    /**
     * Converts a decoded value to the class behind type. The branches are tried in order and the
     * first that applies returns. null stays null, and a type whose class cannot be resolved
     * yields null. Any exception is logged and the value is returned unchanged, so a failed parse
     * is not reported to the caller.
     */
    private Object normalizeValue(Type type, Object val) {
        if (val == null) return null;
        
        Class<?> clazz = Util.getTypeClass(type);
        if (clazz == null) return null;
        
        logger.debug("[MessageConsumer] Normalizing value of type: %s", clazz.getName());
        try {
            // A Java array type is built from a List by decoding and converting each element
            // recursively with the component type. A value that is not a List falls through to the
            // later branches.
            if (clazz.isArray()) {
                logger.debug("[MessageConsumer] Normalizing Array type: %s", clazz.getName());
                List<?> list = null;
                if (val instanceof List) {
                    list = (List<?>) val;
                }

                if (list != null) {
                    Class<?> componentType = clazz.getComponentType();
                    Object array = Array.newInstance(componentType, list.size());
                    for (int i = 0; i < list.size(); i++) {
                        // Recursively normalize each item
                        Object item = list.get(i);
                        Object decodedItem = proto.decodeArg(item);
                        Object normalizedItem = normalizeValue(componentType, decodedItem);
                        Array.set(array, i, normalizedItem);
                    }
                    return array;
                }
            }

            // For a parameterized List type, the declared class is instantiated when possible. An
            // interface such as List cannot be instantiated, so the ArrayList created above is
            // kept. Each item is only decoded, not converted to the element type.
            if (List.class.isAssignableFrom(clazz) && type instanceof ParameterizedType) {
                logger.debug("[MessageConsumer] Normalizing List type");
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type argType = parameterizedType.getActualTypeArguments()[0];
                List<Object> array = new ArrayList<>();

                try {
                    array = (List) clazz.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                }

                List<?> readableArray = (List<?>) val;
                for (int i = 0; i < readableArray.size(); i++) {
                    Object item = readableArray.get(i);
                    array.add(proto.decodeArg(item));
                }
                return array;
            }

            // An enum is matched from a String through decodeEnum's name argument or from an
            // Integer through its index argument. Any other value type continues to the later
            // branches.
            if (clazz.isEnum()) {
                if (val instanceof String) {
                    logger.debug("[MessageConsumer] Converting String to Enum: %s", val);
                    return proto.decodeEnum(clazz.asSubclass(Enum.class), null, (String) val);
                }
                if (val instanceof Integer) {
                    logger.debug("[MessageConsumer] Converting Integer to Enum: %s", val);
                    return proto.decodeEnum(clazz.asSubclass(Enum.class), (Integer) val, null);
                }
            }

            // A String aimed at a class that Util.isPrimitiveClass does not accept goes to
            // decodeEnumLikeClass, ahead of the primitive parsers below.
            if (val instanceof String && !Util.isPrimitiveClass(clazz)) {
                return proto.decodeEnumLikeClass(clazz, (String) val);
            }

            // Primitive targets are parsed from the value's string form. Example: a Double 1.5 for
            // a float parameter becomes "1.5" and then 1.5f. A Double 3.0 for an int parameter
            // gives "3.0", which parseInt rejects, so the catch below returns the Double
            // unchanged.
            if (clazz.equals(float.class)) {
                return Float.parseFloat(val.toString());
            }
            if (clazz.equals(double.class)) {
                return Double.parseDouble(val.toString());
            }
            if (clazz.equals(long.class)) {
                return Long.parseLong(val.toString());
            }
            if (clazz.equals(int.class)) {
                return Integer.parseInt(val.toString());
            }
            if (clazz.equals(boolean.class)) {
                if (val instanceof Boolean) {
                    return val;
                }
                // parseBoolean is true only for "true" regardless of case, so any other string
                // becomes false.
                return Boolean.parseBoolean(val.toString());
            }
            if (clazz.equals(byte.class)) {
                return Byte.parseByte(val.toString());
            }
            if (clazz.equals(short.class)) {
                return Short.parseShort(val.toString());
            }
            if (clazz.equals(char.class)) {
                // The first character of the string form is used, so "abc" becomes 'a'. An empty
                // string skips this branch and falls through.
                String s = val.toString();
                if (s.length() > 0) {
                    return s.charAt(0);
                }
            }

            if (clazz.equals(ByteBuffer.class)) {
                if (val instanceof byte[]) {
                    return ByteBuffer.wrap((byte[]) val);
                }
            }

            // fastjson objects and arrays are converted to the Map, org.json or array form the
            // parameter expects. If a conversion throws JSONException, the remaining branches are
            // tried.
            if (Map.class.isAssignableFrom(clazz)) {
                if(val.getClass().equals(com.alibaba.fastjson.JSONObject.class)) {
                    try {
                        return JsonHelper.convertToJavaMap((com.alibaba.fastjson.JSONObject)val, clazz);
                    } catch (JSONException e) {}
                }
            }

            if (clazz.equals(org.json.JSONObject.class)) {
                if(val.getClass().equals(com.alibaba.fastjson.JSONObject.class)) {
                    try {
                        return JsonHelper.convertToOrgJsonObject((com.alibaba.fastjson.JSONObject) val);
                    } catch (JSONException e) {}
                }
            }

            if (clazz.equals(JSONArray.class)) {
                if(val.getClass().equals(com.alibaba.fastjson.JSONArray.class)) {
                    try {
                        return JsonHelper.convertToOrgJsonArray((com.alibaba.fastjson.JSONArray) val);
                    } catch (JSONException e) {}
                }
            }

            if (clazz.isArray()) {
                if(val.getClass().equals(com.alibaba.fastjson.JSONArray.class)) {
                    try {
                        return JsonHelper.convertToObjectArrayList((com.alibaba.fastjson.JSONArray) val);
                    } catch (JSONException e) {}
                }
            }

            // Any other fastjson JSONObject is converted to org.json.JSONObject whatever the
            // target class, and the original is returned if conversion fails.
            if (val.getClass().equals(com.alibaba.fastjson.JSONObject.class)) {
                try {
                    return JsonHelper.convertToOrgJsonObject((com.alibaba.fastjson.JSONObject) val);
                } catch (JSONException e) {
                    return val;
                }
            }
        } catch (Exception e) {
            logger.error("[MessageConsumer] Error normalizing value: %s", e.getMessage());
        }
        return val;
    }

    /**
     * A null or empty argument array calls invoke with no arguments. Exceptions thrown by the
     * target arrive wrapped in InvocationTargetException.
     */
    public Object invokeFn(Object ins, Method method, Object[] argsList) throws InvocationTargetException, IllegalAccessException {
        if (argsList == null || argsList.length == 0) {
            return method.invoke(ins);
        } else {
            return method.invoke(ins, argsList);
        }
    }

    /**
     * Removes the instance from proto's registry. A null id is logged and ignored instead of being
     * passed on.
     */
    private Object destroyInstanceImpl(String instanceId) {
        logger.debug("[MessageConsumer] Destroying instance: %s", instanceId);
        if (instanceId == null) {
            logger.warn("[MessageConsumer] Attempted to destroy null instanceId");
            return null;
        }
        this.proto.destroyInstance(instanceId);
        return null;
    }

    private static boolean isMainThread() {
        // The current thread is the main thread exactly when it is the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
