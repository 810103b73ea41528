/*
 * Stand-in for Firebase Realtime Database (firebase-database): an immutable copy of a location's
 * data. getValue(Class) converts numbers and fills objects that have a no-argument constructor.
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** A String, Long, Double, Boolean, Map of children, or null. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    /** The children in the order of the read (key order, or the query's order). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> children.add(new DataSnapshot((String) k, v)));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (value == null || boxed.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
            Number n = (Number) value;
            double d = n.doubleValue();
            if (boxed == Integer.class && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (T) Integer.valueOf(n.intValue());
            }
            if (boxed == Long.class && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                return (T) Long.valueOf(n.longValue());
            }
            if (boxed == Double.class) {
                return (T) Double.valueOf(d);
            }
        }
        if (value instanceof Map && !type.isInterface() && !type.getName().startsWith("java.")) {
            return toObject((Map<?, ?>) value, type);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    private static <T> T toObject(Map<?, ?> map, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " has no no-argument constructor (a nested class must be static)");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + type.getName() + ": " + e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            try {
                // Only public fields are filled here, while the real mapper also uses public
                // setters and getters, so a class that exposes its properties only through them
                // gets no values from this stub.
                Field f = type.getField((String) e.getKey());
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(object, convert(e.getValue(), f.getType()));
                }
            } catch (NoSuchFieldException x) {
                Log.w("DataSnapshot", "No public field " + e.getKey() + " on " + type.getName());
            } catch (IllegalAccessException x) {
                throw new DatabaseException("Cannot set field " + e.getKey() + ": " + x);
            }
        }
        return object;
    }
}
