package com.volcengine.VolcApiEngine.runtime;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.volcengine.VolcApiEngine.BeanFactory;
import com.volcengine.VolcApiEngine.events.EventEmitterImpl;
import com.volcengine.VolcApiEngine.logger.VolcLogger;
import com.volcengine.VolcApiEngine.runtime.Spec.ArgBuffer;
import com.volcengine.VolcApiEngine.runtime.Spec.ArgInstance;
import com.volcengine.VolcApiEngine.runtime.Spec.InstanceType;
import com.volcengine.VolcApiEngine.view.VolcViewManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.volcengine.VolcApiEngine.runtime.Util.uuid;

/**
 * Protocol implementation for encoding and decoding arguments.
 * Handles serialization/deserialization of objects, instances, and variables.
 */
public class ProtoImpl {
    private final static VolcLogger logger = VolcLogger.getInstance();
    private final Object lock = new Object();
    /**
     * This set is static, so every ProtoImpl shares the record of destroyed ids. dispose() on any
     * one of them empties it for all.
     */
    private static final Set<String> destroyedInstanceIds = new HashSet<>();

    /**
     * Variable manager for handling variables.
     **/
    public NativeVariableManager variableManager = new NativeVariableManager();

    /**
     * Mapping from instance IDs to instances.
     **/
    public HashMap<String, Object> idMapInstance = new HashMap<>();
    
    /**
     * Mapping from instances to IDs.
     **/
    public Map<Object, String> instanceMapId = new IdentityHashMap<>();

    /**
     * Helper for serialization.
     **/
    public SerializeHelper helper = new SerializeHelper();

    // Dependency graph: instanceId -> dependent instanceIds
    private final Map<String, Set<String>> dependencyGraph = new HashMap<>();
    private final Map<String, InstanceType> instanceTypes = new HashMap<>();

    /**
     * Encode multiple arguments.
     *
     * @param args the arguments to encode
     * @return the encoded arguments
     */
    public Object[] encodeArgs(Object[] args) {
        if (args == null || args.length == 0) {
            logger.debug("[ProtoImpl] Args is null or empty");
            return new Object[0];
        }

        List<Object> ret = new ArrayList<>();
        for (Object arg : args) {
            ret.add(encodeArg(arg, true));
        }
        logger.debug("[ProtoImpl] Successfully encoded args: %s", ret);
        return ret.toArray();
    }

    /**
     * Encode a single argument.
     *
     * @param arg to encode
     * @return the encoded arg
     */
    public Object encodeArg(Object arg) {
     return encodeArg(arg, false, null);
    }

    public Object encodeArg(Object arg, boolean jsonAble) {
        return encodeArg(arg, jsonAble, null);
    }
    /**
     * Encode an argument, handling primitive types and complex objects.
     *
     * @param arg the argument to encode
     * @param jsonAble whether to try converting the argument to JSON
     * @param parentInstanceId the parent instance ID
     * @return the encoded argument
     */
    @SuppressWarnings("unchecked")
    public Object encodeArg(Object arg, boolean jsonAble, String parentInstanceId) {
        logger.debug("[ProtoImpl] Encoding arg: %s with jsonAble: %b", arg, jsonAble);

        if (arg == null) {
            logger.debug("[ProtoImpl] Arg is null");
            return null;
        }

        // If the object itself is already registered, its own id becomes the parent, so nested
        // values encoded below gain dependency edges from it.
        if (parentInstanceId == null){
           parentInstanceId =  instanceMapId.get(arg);
        }

        Class<?> clazz = arg.getClass();

        // 优化类型检查顺序：基本类型 -> 数组 -> 集合 -> Map
        if (clazz.equals(String.class) ||
                clazz.equals(Integer.class) ||
                clazz.equals(Float.class) ||
                clazz.equals(Double.class) ||
                clazz.equals(Boolean.class)) {
            logger.debug("[ProtoImpl] Arg is primitive type");
            return arg;
        }
        // A String keeps all 64 bits of a Long. A receiver that parses JSON numbers as doubles
        // would round values above 2^53, e.g. 9007199254740993L. isJsonAble also lists Long, but a
        // Long never gets that far because it returns here.
        if (clazz.equals(Long.class)){
            return  arg.toString();
        }
        if (clazz.isEnum()) {
            // Prefer an int value() method, otherwise fall back to the ordinal
            try {
                // getDeclaredMethod only searches the constant's own class. A constant with its
                // own body is a subclass that does not declare value(), so it takes the ordinal
                // path.
                Method valueMethod = arg.getClass().getDeclaredMethod("value");
                valueMethod.setAccessible(true);
                // A missing value(), one that returns a non-Integer, or one that throws all fall
                // back to the ordinal in the catch below.
                int value = (Integer) valueMethod.invoke(arg);
                return value;
            } catch (Exception e){
                return ((Enum<?>) arg).ordinal();
            }
        }

        if (ByteBuffer.class.isAssignableFrom(clazz)) {
            return ArgBuffer.fromBuffer((ByteBuffer) arg);
        }
        // Bytes travel as base64 both ways.
        if (arg instanceof byte[]) {
            return ArgBuffer.fromBuffer(ByteBuffer.wrap((byte[]) arg));
        }

        // 数组 (of objects or of primitives)
        if (clazz.isArray()) {
            List<Object> ret = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(arg); i++) {
                ret.add(encodeArg(java.lang.reflect.Array.get(arg, i), jsonAble, parentInstanceId));
            }
            return ret.toArray();
        }

        // List类型（比更通用的Collection先检查）
        if (List.class.isAssignableFrom(clazz)) {
            List<?> list = (List<?>) arg;
            List<Object> encodeList = new ArrayList<>();
            for (Object v : list) {
                encodeList.add(encodeArg(v, jsonAble, parentInstanceId));
            }
            return encodeList;
        }

        // Set等其他Collection类型
        if (Collection.class.isAssignableFrom(clazz)) {
            Collection<?> collection = (Collection<?>) arg;
            // Collections that are not Lists come back as a HashSet, so their order is lost and
            // elements that encode equal merge. For example, {1L, "1"} encodes to a single "1".
            Collection<Object> encodeCollection = new HashSet<>();
            for (Object v : collection) {
                encodeCollection.add(encodeArg(v, jsonAble, parentInstanceId));
            }
            return encodeCollection;
        }

        // Map
        if (Map.class.isAssignableFrom(clazz)) {
            Map<?, ?> map = (Map<?, ?>) arg;
            Map<Object, Object> encodeMap = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Only values are encoded; keys go into the result unchanged.
                encodeMap.put(key, encodeArg(value, jsonAble, parentInstanceId));
            }
            return encodeMap;
        }

        // 枚举特殊处理
        if (helper.isEnumLikeClass(clazz)) {
            return encodeEnumLikeClass(clazz);
        }

        // By the time control reaches here, Strings and boxed numbers have already returned. In
        // practice, only classes listed in Util.JsonAbleClass take this JSON path.
        if(jsonAble && isJsonAble(arg)){
            //优先处理可json序列化的对象
            try {
                logger.debug("[ProtoImpl] Converting object to JSON");

                InstanceType instanceType = InstanceType.AUTOMATIC;
                if (arg instanceof Map) {
                    Object instanceTypeObj = ((Map<?, ?>) arg).get("instanceType");
                    if (instanceTypeObj != null && "manual".equals(instanceTypeObj.toString().toLowerCase())) {
                        instanceType = InstanceType.MANUAL;
                    }
                }

                // Registration happens before the field walk so that nested fields can record this
                // instance as their parent. If the object is already registered, its existing id
                // comes back and the type given here is ignored.
                ArgInstance argInstance = encodeInstance(arg, instanceType);

                if (parentInstanceId != null) {
                    logger.debug("[ProtoImpl] Adding dependency from %s to %s", parentInstanceId, argInstance._instanceId);
                    addDependency(parentInstanceId, argInstance._instanceId);
                }
                // 直接转换为 JSONObject
                JSONObject json = JsonHelper.toJSONObject(arg);

					Class<?> valueClazz = arg.getClass();
					List<Field> fields = new ArrayList<>();
					// Only fields declared on the exact class are walked; superclass fields keep
					// whatever JsonHelper produced.
					if (valueClazz != null && valueClazz != Object.class) {
						fields.addAll(Arrays.asList(valueClazz.getDeclaredFields()));
					}
					for (Field field : fields) {
						if (Modifier.isStatic(field.getModifiers())) {
							continue;
						}
						field.setAccessible(true);
						String fieldName = field.getName();
					    Object fieldValue;
						try {
							fieldValue = field.get(arg);
						} catch (Exception e){
							logger.error("[ProtoImpl] Exception getting field value: %s", e.getMessage());
							continue;
						}
						if (fieldValue == null) {
							continue;
						}
						// Qualifying fields overwrite the JsonHelper entry of the same name with
						// their encoded form. All other fields keep the JsonHelper output.
						if (isJsonAble(fieldValue) || fieldValue.getClass().isArray() || fieldValue.getClass().isEnum()) {
							Object fieldValueJson = encodeArg(fieldValue, jsonAble, argInstance._instanceId);
							json.put(fieldName, fieldValueJson);
						}
					}

                // 添加实例相关字段
                json.put("_instanceId", argInstance._instanceId);
                json.put("_type", argInstance._type);

                return json;
            } catch (Exception e) {
                logger.error("[ProtoImpl] Exception converting %s to JSON: %s", arg.getClass(), e.getMessage());
            }
        }
        // 处理普通对象或json转换失败的情况
        ArgInstance argInstance = encodeInstance(arg, InstanceType.MANUAL);

        if (parentInstanceId != null) {
            logger.debug("[ProtoImpl] Adding dependency from %s to %s", parentInstanceId, argInstance._instanceId);
            addDependency(parentInstanceId, argInstance._instanceId);
        }

        return argInstance;
    }


    /**
     * Encode an enum-like class.
     *
     * @param clazz the class to encode
     * @return the encoded object
     */
    public Object encodeEnumLikeClass(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Check if an object is JSON-able.
     *
     * @param obj the object to check
     * @return whether the object is JSON-able
     */
    public boolean isJsonAble(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof String || obj instanceof Integer || obj instanceof Long ||
                obj instanceof Float || obj instanceof Double || obj instanceof Boolean) {
            return true;
        }

        if (Util.JsonAbleClass.contains(obj.getClass())) {
            return true;
        }

        // Apart from the two true checks above, every path in this method returns false.
        if (instanceMapId.get(obj) != null) {
            return false;
        }

        String className = obj.getClass().getName();
        if (className.startsWith("android.")) {
            return false;
        }

        if (className.toLowerCase().contains("view")) {
            return false;
        }

        return false;
    }

    /**
     * Encode an instance.
     *
     * @param instance the instance to encode
     * @return the encoded instance
     */
    public ArgInstance encodeInstance(Object instance) {
        return encodeInstance(instance, uuid(), InstanceType.MANUAL);
    }

    /**
     * Encode an instance.
     *
     * @param instance the instance to encode
     * @param type     the type of the instance
     * @return the encoded instance
     */
    public ArgInstance encodeInstance(Object instance, InstanceType type) {
        return encodeInstance(instance, uuid(), type);
    }

    /**
     * Encode an instance.
     *
     * @param instance the instance to encode
     * @param id       the ID of the instance
     * @param type     the type of the instance
     * @return the encoded instance
     */
    public ArgInstance encodeInstance(Object instance, String id, InstanceType type) {
        // Instances are told apart by identity, so two equal objects get ids of their own. The id
        // argument is dropped when the object is already registered.
        synchronized (lock) {
            // Check if already encoded
            String existingId = instanceMapId.get(instance);
            if (existingId != null) {
                logger.debug("[ProtoImpl] Found existing instance ID: %s", existingId);
                return ArgInstance.fromId(existingId);
            }

            logger.debug("[ProtoImpl] Generated new instance ID: %s, type: %s", id, type);

            // All three maps are written together under the lock; destroyInstanceInternal removes
            // the same three entries.
            idMapInstance.put(id, instance);
            instanceMapId.put(instance, id);
            instanceTypes.put(id, type);

            ArgInstance ret = new ArgInstance(id);
            logger.debug("[ProtoImpl] Successfully registered instance: %s", id);
            return ret;
        }
    }

    /**
     * Decode arguments.
     *
     * @param args          the arguments to decode
     * @param parameterTypes the parameter types
     * @return the decoded arguments
     */
    public ArrayList<Object> decodeArgs(Object[] args, Class<?>[] parameterTypes) {
        if (args == null) {
            return new ArrayList<>();
        }
        
        ArrayList<Object> decoded = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            // Arguments beyond the given parameter types decode as Object, with no type
            // adaptation. For example, 3 args with 2 types leaves the third untyped.
            Class<?> targetType = i < parameterTypes.length ? parameterTypes[i] : Object.class;
            decoded.add(decodeArg(args[i], targetType));
        }
        return decoded;
    }

    /**
     * Decode arguments without type information.
     *
     * @param args the arguments to decode
     * @return the decoded arguments
     */
    public ArrayList<Object> decodeArgs(Object[] args) {
        return decodeArgs(args, new Class<?>[0]);
    }

    /**
     * Decode an argument with type information.
     *
     * @param value      the value to decode
     * @param targetType the type of the target
     * @return the decoded argument
     */
    @SuppressWarnings("unchecked")
    private Object decodeArg(Object value, Class<?> targetType) {
        Object decoded = basicDecode(value);
        return adaptType(decoded, targetType);
    }

    /**
     * Basic decoding logic.
     *
     * @param value the value to decode
     * @return the decoded argument
     */
    @SuppressWarnings("unchecked")
    private Object basicDecode(Object value) {
        if (value == null) {
            return null;
        }

        // 基础类型快速返回
        if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }

        // Map类型处理
        if (value instanceof JSONObject) {
            JSONObject map = (JSONObject) value;
            // 特殊类型处理
            if (map.containsKey("_type")) {
                // Only a JSONObject that carries "_type" is special; other maps, and non-JSON Map
                // types, are returned as they are.
                return handleSpecialTypes(map);
            }
            return map;
        }

        // 集合类型处理
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                result.add(basicDecode(array.get(i)));
            }
            return result;
        }
        return value;
    }

    /**
     * Handles special types during decoding
     * @param map the map carrying a "_type" key
     * @return the decoded value, or the map itself if it cannot be decoded
     */
    private Object handleSpecialTypes(JSONObject map) {
        String innerType = map.getString("_type");

        if ("instance".equals(innerType)) {
            String instanceId = map.getString("_instanceId");
            String serviceName = map.getString("_serviceName");
            Object decoded ;
            
            // With a service name, the overload used also checks VolcViewManager and throws only
            // when the instance is both missing and destroyed.
            if(serviceName != null){
                decoded= decodeInstance(instanceId, serviceName);
            }else {
                decoded= decodeInstance(instanceId);
            }

            // An unknown id yields the raw map, not null.
            if (decoded == null) {
                return map;
            }
            return decoded;
        }
        
        if ("variable".equals(innerType)) {
            return decodeVariable(map.getString("_varName"));
        }
        
        if ("enum".equals(innerType)) {
            return decodeEnum(
                    map.getString("_enumName"),
                    map.getInteger("_value"),
                    map.getString("_name")
            );
        }

        if ("base64".equals(innerType)) {
            return decodeBase64(map);
        }

        if ("asset".equals(innerType)) {
            return decodeAsset(map);
        }
        return  map;
    }


    /**
     * Handles type conversions
     */
    @SuppressWarnings("unchecked")
    private Object adaptType(Object decoded, Class<?> targetType) {
        if (decoded == null || targetType == Object.class) {
            return decoded;
        }

        // Handle array type
        if (targetType.isArray() && decoded instanceof Collection) {
            return convertToTypedArray((Collection<?>) decoded, targetType);
        }

        // Handle List/Set and other Collection
        if (Collection.class.isAssignableFrom(targetType)) {
            // Elements are not adapted, so a collection parameter may receive Integers where Longs
            // are declared.
            return decoded; // Already decoded as List in basicDecode
        }

        // Handle primitive type
        if (decoded instanceof Number) {
            return convertNumber((Number) decoded, targetType);
        }

        return decoded;
    }

    /**
     *  Handles number conversions
     */
    private Object convertNumber(Number number, Class<?> targetType) {
        if (targetType == Integer.class || targetType == int.class)
            return number.intValue();
        if (targetType == Long.class || targetType == long.class)
            return number.longValue();
        if (targetType == Double.class || targetType == double.class)
            return number.doubleValue();
        if (targetType == Float.class || targetType == float.class)
            return number.floatValue();
        return number;
    }

    @SuppressWarnings("unchecked")
    private <T> Object convertToTypedArray(Collection<?> collection, Class<?> arrayType) {
        Class<?> componentType = arrayType.getComponentType();
        // The length is fixed from size() before filling. For a primitive component type, a null
        // element makes Array.set throw IllegalArgumentException, which is logged and rethrown.
        Object array = java.lang.reflect.Array.newInstance(componentType, collection.size());

        int index = 0;
        for (Object item : collection) {
            Object element = adaptType(item, componentType);
            try {
                java.lang.reflect.Array.set(array, index++, element);
            } catch (IllegalArgumentException e) {
                // index was already advanced by index++, so the failing slot is index - 1.
                logger.error("[ProtoImpl] Type mismatch at index %d: %s cannot be cast to %s",
                        index - 1,
                        element != null ? element.getClass() : "null",
                        componentType);
                throw e;
            }
        }

        return array;
    }


    /**
     * Handles basic decoding
     */
    public Object decodeArg(Object arg) {
        return basicDecode(arg);
    }

    private byte[] decodeBase64(JSONObject map){
        String base64String = map.getString("_value");
        if (base64String == null) {
            return null;
        }
        // android.util.Base64.decode throws IllegalArgumentException on bad input.
        return android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
    }
    /**
     * Decode an instance from its ID.
     *
     * @param instanceId the ID of the instance to decode
     * @return the decoded instance
     */
    public Object decodeInstance(String instanceId) {
        synchronized (lock) {
            // The destroyed check runs before the lookup, so a destroyed id always throws here.
            if(isInstanceDestroyed(instanceId)){
                logger.error("[ProtoImpl] Attempted to decode a destroyed instance ID: %s", instanceId);
                throw new IllegalStateException("Instance with ID " + instanceId + " has been destroyed.");
            }
            return idMapInstance.get(instanceId);
        }
    }

    /**
     * Decode an instance from its ID with service name.
     *
     * @param instanceId the ID of the instance to decode
     * @param serviceName the service name
     * @return the decoded instance
     */
    public Object decodeInstance(String instanceId, String serviceName) {
        synchronized (lock) {
           Object ins = idMapInstance.get(instanceId);
            // Ids under a "$View"-prefixed service that are not in the map are looked up as views.
            if (ins == null && serviceName != null && serviceName.startsWith("$View")) {
                ins = VolcViewManager.getViewById(instanceId);
            }
            if(ins == null && isInstanceDestroyed(instanceId)){
                logger.error("[ProtoImpl] Attempted to decode a destroyed instance ID: %s", instanceId);
                throw new IllegalStateException("Instance with ID " + instanceId + " has been destroyed.");
            }
            return ins;
        }
    }

    /**
     * Decode a variable from its name.
     *
     * @param varName the name of the variable to decode
     * @return the decoded variable
     */
    public Object decodeVariable(String varName) {
        return variableManager.getVar(varName, null);
    }

    /**
     * Decode an enum from its class name, value or ordinal, and name.
     * @param enumClassName the fully qualified enum class name
     * @param enumOrdinal the value or ordinal of the enum
     * @param enumName the name of the enum constant
     * @return the decoded enum
     */
    public Enum<?> decodeEnum(String enumClassName, Integer enumOrdinal, String enumName) {
        try{
            Class<?> clazz = Class.forName(enumClassName);
            boolean isEnumClass = clazz.isEnum();
            if(!isEnumClass){
                throw new RuntimeException("class "+enumClassName+" is not enum.");
            }
            Class<? extends Enum> enumClass = clazz.asSubclass(Enum.class);
            return decodeEnum(enumClass,enumOrdinal,enumName);
        }catch (RuntimeException e){
            throw e;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Decode an enum from its name and ordinal.
     *
     * @param enumClass    the class of the enum
     * @param enumOrdinal  the value or ordinal of the enum
     * @param enumName     the name of the enum
     * @return the decoded enum
     */
    @SuppressWarnings("unchecked")
    public Enum<?> decodeEnum(Class<? extends Enum> enumClass, Integer enumOrdinal, String enumName) {
        try {
            // A name takes priority over the number. An unknown name is ignored silently and
            // matching falls back to the number.
            if (enumName != null) {
                try {
                    return Enum.valueOf(enumClass, enumName);
                } catch (Exception ignored) {
                }
            }
            if (enumOrdinal != null) {
                Method values = enumClass.getMethod("values");
                Enum<?>[] valueList = (Enum<?>[]) values.invoke(null);
                // A constant whose value field matches wins over one whose ordinal does: with
                // A(value 5) and B(value 0), an input of 0 returns B.
                for (Enum<?> e : valueList) {
                    try {
                        Field valueField = e.getClass().getDeclaredField("value");
                        valueField.setAccessible(true);
                        Object valueLike = valueField.get(e);
                        // The Integer matches only an Integer-valued field. A long field holding
                        // 2L does not equal Integer 2, so that constant falls through to the
                        // ordinal test.
                        if (valueLike != null && valueLike.equals(enumOrdinal)) {
                            return e;
                        }
                    } catch (Exception ignored) {
                    }
                }
                for (Enum<?> e : valueList) {
                    if (e.ordinal() == enumOrdinal) {
                        return e;
                    }
                }
            }
            throw new RuntimeException("invalid enum value: " + enumOrdinal + " or " + enumName);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decode an enum-like class value from a static field name, or by its String constructor.
     * @param objectClass enum like class
     * @param fieldName field
     * @return the decoded value, or null if it cannot be created
     */
    public Object decodeEnumLikeClass(Class<?> objectClass, String fieldName) {
        // A static field with this name is tried first, then a public String constructor. A
        // non-static field of that name throws, and the method returns null when neither way
        // works.
        if (fieldName == null) return null;
        try {
            Field field = objectClass.getDeclaredField(fieldName);
            if (!Modifier.isStatic(field.getModifiers())) {
                throw new RuntimeException("class "+objectClass.getName()+" Field " + fieldName + " is not static.");
            }
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            try {
                Constructor<?> constructor = objectClass.getConstructor(String.class);
                return constructor.newInstance(fieldName);
            } catch (NoSuchMethodException noSuchMethodException) {
                logger.warn("Class " + objectClass.getName() + " does not have a constructor with a single String parameter.");
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException instantiationException) {
                logger.error("Failed to instantiate an object of class " + objectClass.getName() + ": " + instantiationException.getMessage());
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access field " + fieldName + " in " + objectClass.getName(), e);
        }
    }

    public Object decodeAsset(JSONObject map) {
        //TODO asset support
        return null;
    }

    /**
     * Clear all instance mappings and state.
     */
    public void dispose() {
        logger.debug("[ProtoImpl] Clearing all maps");
        // Clearing the static destroyed set means that ids destroyed earlier no longer throw when
        // decoded.
        synchronized (lock) {
            dependencyGraph.clear();
            instanceTypes.clear();
            idMapInstance.clear();
            instanceMapId.clear();
            destroyedInstanceIds.clear();
        }
        logger.debug("[ProtoImpl] Successfully cleared all data");
    }

    /**
     * Recursively clean up instances in the dependency chain.
     *
     * @param instanceId the ID of the instance to start cleaning up from
     * @param visited   the set of visited instances
     */
    private void cleanupDependencyChain(String instanceId, Set<String> visited) {
        logger.debug("[ProtoImpl] Starting cleanup dependency chain for instance: %s", instanceId);

        // The visited set stops cycles in the dependency graph from recursing forever.
        if (visited.contains(instanceId)) {
            logger.debug("[ProtoImpl] Instance %s has already visited, skipping", instanceId);
            return;
        }

        visited.add(instanceId);
        logger.debug("[ProtoImpl] added instance %s to visited set", instanceId);

        Set<String> dependencies = dependencyGraph.get(instanceId);
        if (dependencies != null) {
            logger.debug("[ProtoImpl] Found dependencies for instance: %s", instanceId);
            InstanceType sourceType = instanceTypes.get(instanceId);
            logger.debug("[ProtoImpl] Instance type: %s", sourceType);

            for (String depId : dependencies) {
                InstanceType depType = instanceTypes.get(depId);

                if (depType != null) {
                    logger.debug("[ProtoImpl] processing dependency %s of type %s", depId, depType);
                    // If source is AUTOMATIC, process dependency
                    if (sourceType == InstanceType.AUTOMATIC) {
                        if (depType == InstanceType.AUTOMATIC) {
                            logger.debug("[ProtoImpl] Both source and dependency are AUTOMATIC, cleaning up dependency %s", depId);
                            // Recurse before destroying, because destroyInstanceInternal removes
                            // the dependency's instanceTypes entry, and the walk needs that entry
                            // to classify its own dependencies.
                            cleanupDependencyChain(depId, visited);
                            // Cascaded destruction does not add the id to destroyedInstanceIds. A
                            // later decodeInstance of this id returns null instead of throwing.
                            destroyInstanceInternal(depId);
                        } else {
                            logger.debug("[ProtoImpl] Dependency %s is MANUAL, skipping destruction", depId);
                        }
                    } else {
                        logger.debug("[ProtoImpl] Source is MANUAL, only cleaning dependency chain for %s", depId);
                        cleanupDependencyChain(depId, visited);
                    }
                }else {
                    logger.debug("[ProtoImpl] Instance type not found for dependency: %s", depId);
                }
            }
        }else {
            logger.debug("[ProtoImpl] No dependencies found for instance: %s", instanceId);
        }

        logger.debug("[ProtoImpl] Finished cleanup dependency chain for instance: %s", instanceId);
        // Only the outgoing edges of this id are dropped; edges pointing to it from other sources
        // remain.
        dependencyGraph.remove(instanceId);
    }


    /**
     * Clean up the event emitter.
     *
     * @param instance the instance to clean up
     */
    private void cleanupEventReceiver(Object instance) {
        if (instance instanceof BeanFactory.EventReceiver) {
            try {
                // getField finds only public fields, inherited ones included. A missing "ee" field
                // is logged as a warning.
                Field field = instance.getClass().getField("ee");
                if (field != null) {
                    BeanFactory.EventEmitter eventEmitter = (BeanFactory.EventEmitter) field.get(instance);
                    if (eventEmitter != null) {
                        if (eventEmitter instanceof EventEmitterImpl) {
                            ((EventEmitterImpl) eventEmitter).cleanup();
                        }
                        // Clear reference
                        field.set(instance, null);
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                logger.warn("[ProtoImpl] Failed to clean up event emitter: %s", e.getMessage());
            }
        }
    }

    /**
     * Destroy an instance and clean up its state.
     *
     * @param instanceId the ID of the instance to destroy
     */
    private void destroyInstanceInternal(String instanceId) {
        // Callers hold the lock. An id with no instance is ignored.
        Object instance = idMapInstance.get(instanceId);
        if (instance == null) {
            return;
        }

        cleanupEventReceiver(instance);

        idMapInstance.remove(instanceId);
        instanceMapId.remove(instance);
        instanceTypes.remove(instanceId);
    }

    /**
     * Destroy an instance and clean up its state.
     *
     * @param instanceId the ID of the instance to destroy
     */
    public void destroyInstance(String instanceId) {
        logger.debug("[ProtoImpl] Destroying instance: %s", instanceId);

        if (instanceId == null) {
            logger.warn("[ProtoImpl] Attempted to destroy null instanceId");
            return;
        }

        synchronized (lock) {
            // An id that is already in the destroyed set makes decodeInstance throw
            // IllegalStateException, so destroying the same id twice throws rather than logging a
            // warning. Nesting on the lock is allowed because synchronized is reentrant.
            Object instance = decodeInstance(instanceId);
            if (instance == null) {
                logger.warn("[ProtoImpl] Instance not found for id: %s", instanceId);
                return;
            }

            // The chain is cleaned before the root so that the root's type is still present while
            // its dependencies are classified.
            cleanupDependencyChain(instanceId, new HashSet<>());
            destroyInstanceInternal(instanceId);
            // Only the root id is recorded, which makes later decodes of it throw.
            destroyedInstanceIds.add(instanceId);
        }

        logger.debug("[ProtoImpl] Successfully destroyed instance: %s", instanceId);
    }

    public void addDependency(String sourceId, String targetId) {
        synchronized (lock) {
            // Edges are kept in a Set, so adding the same pair twice has no effect. Neither id
            // needs to be registered.
            Set<String> dependencies = dependencyGraph.computeIfAbsent(sourceId, k -> new HashSet<>());
            dependencies.add(targetId);
            logger.debug("[ProtoImpl] Added dependency: %s -> %s", sourceId, targetId);
        }
    }

    /**
     * This check is static and runs without the lock.
     */
    public static boolean isInstanceDestroyed(String instanceId) {
       return destroyedInstanceIds.contains(instanceId);
    }
}
