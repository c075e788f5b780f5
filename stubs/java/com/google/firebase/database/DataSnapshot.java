// Stand-in for the Realtime Database's DataSnapshot (in-process Firebase replacement): a copy of the
// value at one location as it was when the event was raised.
package com.google.firebase.database;

import com.google.firebase.internal.BeanMapper;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as an object of the class (beans filled through their setters), or null if absent. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return (T) BeanMapper.convert(value, valueType);
    }
}
