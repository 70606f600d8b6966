/*
 * Converts values between plain Java objects, fastjson trees and org.json objects, with fastjson
 * doing all of the work; the org.json variants build their result by reparsing fastjson's JSON
 * text.
 */
package com.volcengine.VolcApiEngine.runtime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

/** JSON conversions, done by fastjson. */
public class JsonHelper {

    public static String getJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static JSONObject toJSONObject(Object value) throws JSONException {
        // toJSON yields a JSONObject only for map- or bean-like values, so an array or a scalar
        // fails the check and raises org.json's checked JSONException naming the value's class.
        Object json = JSON.toJSON(value);
        if (!(json instanceof JSONObject)) {
            throw new JSONException(value.getClass().getName() + " is not a JSON object");
        }
        return (JSONObject) json;
    }

    public static Map<?, ?> convertToJavaMap(JSONObject json, Class<?> mapClass) throws JSONException {
        return (Map<?, ?>) json.toJavaObject(mapClass);
    }

    public static org.json.JSONObject convertToOrgJsonObject(JSONObject json) throws JSONException {
        // The text round trip gives an org.json tree that is parsed anew rather than one wrapping
        // the fastjson objects.
        return new org.json.JSONObject(json.toJSONString());
    }

    public static org.json.JSONArray convertToOrgJsonArray(JSONArray json) throws JSONException {
        return new org.json.JSONArray(json.toJSONString());
    }

    public static ArrayList<Object> convertToObjectArrayList(JSONArray json) throws JSONException {
        // Only the outer list is copied; nested fastjson objects stay as the same elements.
        return new ArrayList<>(json);
    }
}
