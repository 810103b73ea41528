/* Stand-in for Cloud Firestore (firebase-firestore): a copy of one document's fields, or none. */
package com.google.firebase.firestore;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Long getLong(String field) {
        Number n = typed(field, Number.class);
        return n == null ? null : n.longValue();
    }

    public Date getDate(String field) {
        return typed(field, Date.class);
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
