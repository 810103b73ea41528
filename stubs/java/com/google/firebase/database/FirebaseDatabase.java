/*
 * Stand-in for Firebase Realtime Database (firebase-database): one in-memory JSON tree per
 * process. Leaves are String, Long, Double or Boolean; a node without children does not exist.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Random random = new Random();
    private final int[] pushTail = new int[12];
    private long lastPushTime = -1;
    private Object root;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        // Nothing has to be set up first here, unlike Firebase, where getInstance throws
        // IllegalStateException when no default FirebaseApp has been initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** A copy of the node at path (children in key order), or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Replaces the node at path; null (or an empty object) removes it. */
    synchronized void write(List<String> path, Object value) {
        // A ServerValue.TIMESTAMP placeholder becomes this device's clock at the moment of the
        // write, unlike Firebase, where the server fills in its own time.
        root = put(root, path, 0, toTree(value, System.currentTimeMillis()));
    }

    /** 8 characters of creation time then 12 random ones, counted up within one millisecond. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < pushTail.length; i++) {
                pushTail[i] = random.nextInt(64);
            }
        } else {
            int i = pushTail.length - 1;
            while (pushTail[i] == 63) {
                pushTail[i--] = 0;
            }
            pushTail[i]++;
        }
        StringBuilder key = new StringBuilder();
        for (int shift = 42; shift >= 0; shift -= 6) {
            key.append(PUSH_CHARS.charAt((int) (lastPushTime >>> shift) & 63));
        }
        for (int c : pushTail) {
            key.append(PUSH_CHARS.charAt(c));
        }
        return key.toString();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns a written value into tree form: whole numbers to Long, objects to maps of public fields. */
    static Object toTree(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 0x1p63 ? (Object) (long) d : (Object) d;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.containsKey(".sv")) {
                if ("timestamp".equals(map.get(".sv"))) {
                    return now;
                }
                throw new DatabaseException("Unknown server value " + map);
            }
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Map keys must be strings, found " + e.getKey());
                }
                out.put(Query.checkKey((String) e.getKey()), toTree(e.getValue(), now));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                out.put(String.valueOf(i++), toTree(item, now));
            }
        } else {
            boolean any = false;
            // Only public fields are read here, unlike Firebase, whose class mapper also reads
            // public bean getters.
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    any = true;
                    try {
                        f.setAccessible(true);
                        out.put(f.getName(), toTree(f.get(value), now));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Cannot read field " + f + ": " + e);
                    }
                }
            }
            if (!any) {
                throw new DatabaseException("No public fields to write on " + value.getClass().getName());
            }
        }
        out.values().removeIf(Objects::isNull);
        return out.isEmpty() ? null : out;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        Map<String, Object> out = new LinkedHashMap<>();
        map.keySet().stream().sorted(FirebaseDatabase::compareKeys).forEach(k -> out.put(k, copy(map.get(k))));
        return out;
    }

    /** Key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
