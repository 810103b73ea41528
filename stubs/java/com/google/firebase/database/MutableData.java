/* Stand-in for Firebase Realtime Database (firebase-database): the value a transaction works on. */
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Stored numbers are Long; asking for Integer.class converts them. */
    public <T> T getValue(Class<T> valueType) {
        return DataSnapshot.convert(value, valueType);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.toTree(value, System.currentTimeMillis());
    }
}
