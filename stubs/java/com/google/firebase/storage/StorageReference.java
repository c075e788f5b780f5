// Stand-in for Cloud Storage's StorageReference (in-process Firebase replacement): a path in the
// bucket; download URLs are file:// URIs of copies written under the app's cache dir.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder result = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append('/');
            }
            result.append(part);
        }
        return new StorageReference(storage, result.toString());
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri, null);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return new UploadTask(this, uri, metadata);
    }

    /** Complete when returned: the URL of a file holding the object's bytes. */
    public Task<Uri> getDownloadUrl() {
        FirebaseStorage.StoredObject object = storage.get(path);
        if (object == null) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        File file = object.file();
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(object.bytes);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            return Tasks.forException(new StorageException("The download URL could not be made: " + e));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        for (String name : storage.list(path)) {
            items.add(new StorageReference(storage, name));
        }
        return Tasks.forResult(new ListResult(items));
    }

    public Task<Void> delete() {
        if (!storage.remove(path)) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        return Tasks.forResult(null);
    }
}
