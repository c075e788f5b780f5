// Stand-in for Cloud Storage's FirebaseStorage (in-process Firebase replacement): uploaded objects kept
// in memory for the process, by path.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final Map<String, StoredObject> objects = new TreeMap<>();
    private long lastGeneration;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Stores the bytes as a new generation of the object, replacing any earlier one. */
    synchronized void put(String path, byte[] bytes, StorageMetadata metadata) {
        lastGeneration = Math.max(System.currentTimeMillis() * 1000, lastGeneration + 1);
        StoredObject old = objects.put(path, new StoredObject(path, bytes, metadata, lastGeneration));
        if (old != null) {
            old.file().delete();
        }
    }

    synchronized StoredObject get(String path) {
        return objects.get(path);
    }

    synchronized boolean remove(String path) {
        StoredObject old = objects.remove(path);
        if (old != null) {
            old.file().delete();
        }
        return old != null;
    }

    /** Paths of the objects directly under the location. */
    synchronized List<String> list(String path) {
        String prefix = path.isEmpty() ? "" : path + "/";
        List<String> result = new ArrayList<>();
        for (String name : objects.keySet()) {
            if (name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0) {
                result.add(name);
            }
        }
        return result;
    }

    static class StoredObject {
        final String path;
        final byte[] bytes;
        final StorageMetadata metadata;
        final long generation;

        StoredObject(String path, byte[] bytes, StorageMetadata metadata, long generation) {
            this.path = path;
            this.bytes = bytes;
            this.metadata = metadata;
            this.generation = generation;
        }

        /** Where the download URL of this generation points, under the app's cache dir. */
        File file() {
            return new File(ActivityThread.currentApplication().getCacheDir(), "firebase-storage/" + generation + "/" + path);
        }
    }
}
