/*
 * Stand-in for Cloud Firestore (firebase-firestore): documents kept in memory by path. Integers
 * are stored as Long, and a server timestamp as the Date of the write (read back with getDate).
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty");
        }
        return new CollectionReference(this, collectionPath);
    }

    /** A stored copy of value: integers as Long, a server timestamp as the time of the write. */
    static Object toField(Object value, Date now) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Date) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof FieldValue) {
            return now;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            ((List<?>) value).forEach(item -> out.add(toField(item, now)));
            return out;
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            if (!(e.getKey() instanceof String)) {
                throw new IllegalArgumentException("Map keys must be strings, found " + e.getKey());
            }
            out.put((String) e.getKey(), toField(e.getValue(), now));
        }
        return out;
    }
}
