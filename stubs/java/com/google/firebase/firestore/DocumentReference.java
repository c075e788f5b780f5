// Stand-in for Cloud Firestore's DocumentReference (in-process Firebase replacement): reads and writes
// one document; beans are stored as maps of their getter properties.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The returned task is already complete, unlike Firestore, whose reads and writes finish
     * later, from cache or server.
     */
    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents(collection).get(id);
            return Tasks.forResult(new DocumentSnapshot(id, data == null ? null : copy(data)));
        }
    }

    /** Replaces the whole document with the fields of a bean or map. */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = fields(data);
        synchronized (firestore) {
            firestore.documents(collection).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** A copy of the fields of a bean or map, as plain values. */
    static Map<String, Object> fields(Object data) {
        Object fields = BeanMapper.serialize(data);
        if (!(fields instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return copy(fields);
    }

    /** Sets one field (a dotted path reaches into nested maps); fails if the document is missing. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        return update(fields);
    }

    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> document = firestore.documents(collection).get(id);
            if (document == null) {
                // Firestore fails a missing document with a FirebaseFirestoreException of code
                // NOT_FOUND; here, and in the update below, the failure is a plain
                // FirebaseException, so a catch or instanceof on the Firestore type misses it.
                return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + collection + "/" + id));
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                put(document, entry.getKey().split("\\."), entry.getValue());
            }
        }
        return Tasks.forResult(null);
    }

    /** Sets fields by path (each segment one key) or dotted string, each followed by its value. */
    public Task<Void> update(FieldPath fieldPath, Object value, Object... moreFieldsAndValues) {
        List<Object> fieldsAndValues = new ArrayList<>(Arrays.asList(fieldPath, value));
        fieldsAndValues.addAll(Arrays.asList(moreFieldsAndValues));
        synchronized (firestore) {
            Map<String, Object> document = firestore.documents(collection).get(id);
            if (document == null) {
                return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + collection + "/" + id));
            }
            for (int i = 0; i < fieldsAndValues.size(); i += 2) {
                Object field = fieldsAndValues.get(i);
                put(document, field instanceof FieldPath ? ((FieldPath) field).segments : ((String) field).split("\\."), fieldsAndValues.get(i + 1));
            }
        }
        return Tasks.forResult(null);
    }

    private static void put(Map<String, Object> document, String[] path, Object value) {
        Map<String, Object> parent = document;
        for (int i = 0; i < path.length - 1; i++) {
            Object child = parent.get(path[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                parent.put(path[i], child);
            }
            parent = castMap(child);
        }
        String key = path[path.length - 1];
        parent.put(key, value instanceof FieldValue ? ((FieldValue) value).applyTo(parent.get(key)) : BeanMapper.serialize(value));
    }

    public Task<Void> delete() {
        synchronized (firestore) {
            firestore.documents(collection).remove(id);
        }
        return Tasks.forResult(null);
    }

    static Map<String, Object> copy(Object fields) {
        return castMap(BeanMapper.copy(fields));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }
}
