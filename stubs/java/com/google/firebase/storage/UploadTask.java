// Stand-in for Cloud Storage's UploadTask (in-process Firebase replacement): reads the file's bytes
// when started and stores them as the object, completing on the main looper.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the whole file synchronously when putFile creates the task. It then posts one step to the
 * main looper, which either fails the task or stores the bytes with a copy of the metadata and
 * succeeds. Cloud Storage instead reads and uploads in the background, reporting progress.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(final StorageReference reference, Uri file, StorageMetadata metadata) {
        final StorageMetadata stored = new StorageMetadata(metadata == null
                ? new HashMap<String, String>() : new HashMap<>(metadata.customMetadata));
        byte[] bytes = null;
        Exception failure = null;
        try {
            bytes = readAll(file);
        } catch (IOException | RuntimeException e) {
            failure = new StorageException("The file to upload could not be read: " + file + " (" + e + ")");
        }
        final byte[] data = bytes;
        final Exception error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    source.setException(error);
                    return;
                }
                reference.storage.put(reference.path, data, stored);
                source.setResult(new TaskSnapshot(reference, stored));
            }
        });
    }

    private static byte[] readAll(Uri file) throws IOException {
        InputStream in;
        if (file.getScheme() == null || "file".equals(file.getScheme())) {
            in = new FileInputStream(file.getPath());
        } else {
            Context context = ActivityThread.currentApplication();
            in = context.getContentResolver().openInputStream(file);
            if (in == null) {
                throw new IOException("No content at " + file);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static class TaskSnapshot {
        private final StorageReference storage;
        private final StorageMetadata metadata;

        TaskSnapshot(StorageReference storage, StorageMetadata metadata) {
            this.storage = storage;
            this.metadata = metadata;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
