/*
 * Defines the records passed between a remote caller and the native runtime: call requests, their
 * results, and wrapped arguments. CallParams is built either from a decoded map through fromMap or
 * directly through EmitEvent. Every call type, status and argument tag travels as one of the plain
 * string constants declared here. Return wraps a result as a status string plus a payload and can
 * turn itself into JSON through JsonHelper. Arguments that cannot travel as plain values are
 * wrapped in small objects whose _type field names the kind: an instance id, base64 bytes or a
 * callback id.
 */
package com.volcengine.VolcApiEngine.runtime;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.volcengine.VolcApiEngine.logger.VolcLogger;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class Spec {
    /**
     * One logger shared by all nested classes; every factory and constructor that logs here writes
     * through it, failures at error level and the rest at debug.
     */
    private final static VolcLogger logger = VolcLogger.getInstance();

    /**
     * Result envelope: status holds one of the API_CALL_STATUS strings and msg holds the payload
     * or an error text.
     */
    public static class Return {

        public Object msg;
        public String status;

        /**
         * A JSONObject is unpacked, copying its "msg" entry and its "status" string as they are;
         * anything else, null included, becomes a success whose msg is the object itself, so
         * fromObject(null) yields status "success" with a null msg.
         */
        public static Return fromObject(Object result) {
            logger.debug("[Return] Creating return from object: %s", result);
            Return r = new Return();
            if (result instanceof JSONObject) {
                r.msg = ((JSONObject) result).get("msg");
                r.status = ((JSONObject) result).getString("status");
            } else {
                r.msg = result;
                r.status = API_CALL_STATUS.SUCCESS;
            }
            return r;
        }
        public static Return success(Object msg) {
            logger.debug("[Return] Creating success return with message: %s", msg);
            Return r = new Return();
            r.status = API_CALL_STATUS.SUCCESS;
            r.msg = msg;
            return r;
        }
        public static Return fail(String msg) {
            logger.error("[Return] Creating fail return with message: %s", msg);
            Return r = new Return();
            r.status = API_CALL_STATUS.FAILED;
            r.msg = msg;
            return r;
        }
        public static Return fail(Exception e) {
            logger.error("[Return] Creating fail return from exception: %s", e.getMessage());
            Return r = new Return();
            r.status = API_CALL_STATUS.FAILED;
            // Plain concatenation, so an exception without a message yields "error:null".
            r.msg = "error:" + e.getMessage();
            return r;
        }
        /**
         * Serializes this Return, meaning its msg and status fields, through JsonHelper, and logs
         * the text at debug level.
         */
        public String toJsonString(){
            String json = JsonHelper.getJsonString(this);
            logger.debug("[Return] Converting to JSON string: %s", json);
            return json;
        }
    }

    /**
     * callType carries these string values, not the constant names; INSTANCE_METHOD_CALL, for
     * example, is sent as "instance_method_invoke" and VAR_GETTER as "var_get".
     */
    public static class CALL_TYPE {
        public final static String PLAIN_API_CALL = "plain_api_call";
        public final static String NEW_INSTANCE = "new_instance";
        public final static String DESTROY_INSTANCE = "destroy_instance";
        public final static String INSTANCE_METHOD_CALL = "instance_method_invoke";
        public final static String INSTANCE_MEMBER_SET = "instance_member_set";
        public final static String INSTANCE_MEMBER_GET = "instance_member_get";
        public final static String INSTANCE_EVENT_EMIT = "instance_event_emit";
        public final static String INSTANCE_EVENT_RESULT = "instance_event_result";
        public final static String INSTANCE_EVENT_ADD = "instance_event_add";
        public final static String INSTANCE_EVENT_REMOVE = "instance_event_remove";
        public final static String VAR_GETTER = "var_get";
        public final static String PROPERTIES_GET = "instance_properties_get";
    }

    public static class API_CALL_STATUS {
        public final static String SUCCESS = "success";
        public final static String FAILED = "failed";
        public final static String NOT_IMPLEMENTED = "not_implemented";
    }

    /**
     * Values written into the _type field of the Arg wrapper classes below.
     */
    public static class ARG_TYPE {
        public final static String INSTANCE = "instance";
        public final static String CALLBACK = "callback";
        public final static String ENUM = "enum";
        public final static String ASSET = "asset";
        public final static String VARIABLE = "variable";
        public final static String BASE64 = "base64";
    }

    /**
     * fromMap selects MANUAL only when "_instanceType" reads "manual", ignoring case; otherwise
     * AUTOMATIC applies.
     */
    public enum InstanceType {
        AUTOMATIC,
        MANUAL
    }

    /**
     * Stands in for an object by its id; _type is always "instance".
     */
    public static class ArgInstance {
        public final String _type;
        public final String _instanceId;

        static ArgInstance fromId(String id) {
            logger.debug("[ArgInstance] Creating instance from ID: %s", id);
            return new ArgInstance(id);
        }

        public ArgInstance(String instanceId) {
            this._type = ARG_TYPE.INSTANCE;
            this._instanceId = instanceId;
            logger.debug("[ArgInstance] Created new instance with ID: %s", instanceId);
        }
    }

    public static class ArgBuffer {
        public final String _type;
        public final String _value;

        /**
         * Reads every remaining byte, so the buffer's position ends at its limit; a buffer at
         * position 2 with limit 10 gives 8 encoded bytes and is left at position 10.
         */
        static ArgBuffer fromBuffer(ByteBuffer buffer) {
            logger.debug("[ArgBuffer] Converting ByteBuffer to Base64"); 
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            String base64String;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 兼容安卓 8.0 for Java 8
                base64String = java.util.Base64.getEncoder().encodeToString(bytes);
            } else {
                base64String = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
            logger.debug("[ArgBuffer] Successfully converted to Base64");
            return new ArgBuffer(base64String);
        }

        public ArgBuffer(String base64str) {
            this._type = ARG_TYPE.BASE64;
            this._value = base64str;
            logger.debug("[ArgBuffer] Created new buffer with Base64 string");
        }
    }

    /**
     * Refers to a callback by id; _type is fixed at declaration rather than in the constructor.
     */
    public static class ArgCallback {
        public final String _type = ARG_TYPE.CALLBACK;
        public final String _callbackId;

        public ArgCallback(String callbackId) {
            this._callbackId = callbackId;
        }
    }
    
    /**
     * Describes one call; which fields matter depends on callType, and any field a factory does
     * not set stays null.
     */
    public static class CallParams {

        public String callType;

        public Object[] args;
        public Map<String, Object> members;

        public String _instanceId;
        public String _traceId;

        public String serviceName;

        public String methodName;
        public String memberName;

        public Boolean waitResult;
        public Boolean runOnMainThread;

        public InstanceType _instanceType;

        /**
         * Each value is cast directly, so an entry of the wrong type throws ClassCastException,
         * and an absent "args" throws NullPointerException at toArray; other absent keys leave
         * their fields null.
         */
        public  static CallParams fromMap(Map<String, Object> map) {
            CallParams params = new CallParams();
            params.callType = (String) map.get("callType");
            params.args = ((List<?>) map.get("args")).toArray();
            params.members = (Map<String, Object>) map.get("members");
            params._instanceId = (String) map.get("_instanceId");
            params.serviceName = (String) map.get("serviceName");
            params.methodName = (String) map.get("methodName");
            params.memberName = (String) map.get("memberName");
            params._traceId = (String) map.get("_traceId");
            params.waitResult = (Boolean) map.get("waitResult");
            params.runOnMainThread = (Boolean) map.get("runOnMainThread");

            // Case-insensitive match: "Manual" or "MANUAL" gives MANUAL, while null, "auto" or any
            // other value gives AUTOMATIC.
            Object type = map.get("_instanceType");
            if(type != null && "manual".equals(type.toString().toLowerCase())){
                params._instanceType = InstanceType.MANUAL;
            }else{
                params._instanceType = InstanceType.AUTOMATIC;
            }

            return params;
        }

        /**
         * Shorthand that uses an empty trace id and waitResult false; runOnMainThread, methodName
         * and _instanceType stay null.
         */
        public static CallParams EmitEvent(String instanceId, String serviceName, Object[] args) {
            logger.debug("[CallParams] Creating EmitEvent params for instance: %s, service: %s", instanceId, serviceName);
            return EmitEvent(instanceId, serviceName, args, "", false);
        }

        public static CallParams EmitEvent(String instanceId, String serviceName, Object[] args, String _traceId, Boolean waitResult) {
            logger.debug("[CallParams] Creating EmitEvent params with traceId: %s, waitResult: %b", _traceId, waitResult);
            CallParams p = new CallParams();
            p.callType = CALL_TYPE.INSTANCE_EVENT_EMIT;
            p._instanceId = instanceId;
            p.serviceName = serviceName;
            p.args = args;
            p._traceId = _traceId;
            p.waitResult = waitResult;
            return p;
        }
        /**
         * Summary for logs; each call also writes that summary at debug level.
         */
        @Override
        public String toString() {
            String result = "call callType=" + callType +
                    " serviceName=" + serviceName +
                    " methodName=" + methodName +
                    " memberName=" + memberName;
            logger.debug("[CallParams] %s", result);
            return result;
        }
    }
}
