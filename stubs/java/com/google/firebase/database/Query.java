/*
 * Stand-in for Firebase Realtime Database (firebase-database): a read of a location, optionally
 * ordered by a child's value and limited to the last entries. Answers come on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String path) {
        // A second order replaces the first here, unlike Firebase, which throws
        // IllegalArgumentException when a query already has an order.
        return new Query(db, this.path, split(path), limit);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        // A second limit replaces the first here, unlike Firebase, which throws when a limit was
        // already set.
        return new Query(db, path, orderBy, limit);
    }

    public Task<DataSnapshot> get() {
        // The task is already complete when returned, unlike Firebase, where it completes once the
        // server or cache answers.
        return Tasks.forResult(snapshot());
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    /** This stand-in registers no child listeners, so there is never one to detach. */
    public void removeEventListener(ChildEventListener listener) {
    }

    DataSnapshot snapshot() {
        Object value = db.read(path);
        if (value instanceof Map && (orderBy != null || limit > 0)) {
            Map<?, ?> all = (Map<?, ?>) value;
            List<String> keys = new ArrayList<>();
            all.keySet().forEach(k -> keys.add((String) k));
            if (orderBy != null) {
                // Stable sort: equal values keep key order.
                keys.sort(Comparator.comparing(k -> childAt(all.get(k)), Query::compareValues));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : keys.subList(limit > 0 ? Math.max(0, keys.size() - limit) : 0, keys.size())) {
                out.put(k, all.get(k));
            }
            value = out;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private Object childAt(Object node) {
        for (String key : orderBy) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Value order: missing, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? Boolean.compare((Boolean) a, (Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    static List<String> split(String path) {
        if (path == null) {
            throw new NullPointerException("path must not be null");
        }
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(checkKey(key));
            }
        }
        return keys;
    }

    static String checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/\\x00-\\x1f\\x7f].*")) {
            throw new DatabaseException("Invalid key '" + key + "': it must not contain . # $ [ ] / or control characters");
        }
        return key;
    }
}
