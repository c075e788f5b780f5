// Stand-in for Cloud Firestore's DocumentSnapshot (in-process Firebase replacement): a copy of one
// document as read, or a missing document.
package com.google.firebase.firestore;

import com.google.firebase.internal.BeanMapper;

import java.util.Map;

public class DocumentSnapshot {
    final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The document as an object of the class (filled through its setters), or null if missing. */
    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        return (T) BeanMapper.convert(data, valueType);
    }
}
