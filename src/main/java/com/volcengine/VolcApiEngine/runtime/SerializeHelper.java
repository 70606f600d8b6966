package com.volcengine.VolcApiEngine.runtime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SerializeHelper {

    /**
     * A singleton class (a Kotlin object: its static final INSTANCE is of its own type), whose
     * class name alone tells its value.
     */
    public boolean isEnumLikeClass(Class<?> clazz) {
        try {
            Field instance = clazz.getDeclaredField("INSTANCE");
            return Modifier.isStatic(instance.getModifiers()) && Modifier.isFinal(instance.getModifiers())
                    && instance.getType() == clazz;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
