package com.volcengine.VolcApiEngine.runtime;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public class Util {
    /** Classes sent to the host as JSON with an instance id rather than as a bare reference (none yet). */
    public static final Collection<Class<?>> JsonAbleClass = Set.of();

    private static final Set<Class<?>> BOXED = Set.of(Integer.class, Long.class, Boolean.class, Byte.class,
            Short.class, Float.class, Double.class, Character.class);

    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** The class of a type, or the raw class of a parameterized type; null for other types. */
    public static Class<?> getTypeClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() instanceof Class) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    /** Primitives, their boxes, and the types a String is (String, CharSequence, Object): a text value stays text. */
    public static boolean isPrimitiveClass(Class<?> clazz) {
        return clazz.isPrimitive() || BOXED.contains(clazz) || clazz.isAssignableFrom(String.class);
    }
}
