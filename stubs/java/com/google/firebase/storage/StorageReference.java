// Stand-in for Cloud Storage's StorageReference (in-process Firebase replacement): a path in the
// bucket; download URLs are http URLs served from this process, as Storage's own are https URLs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Names an object path in the single in-memory FirebaseStorage, joining child segments with one
 * slash. Its tasks are already complete when returned, whereas Cloud Storage finishes
 * getDownloadUrl, listAll and delete later, after a server call.
 */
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

    /** Complete when returned: the object's http download URL, served from this process (see FirebaseStorage). */
    public Task<Uri> getDownloadUrl() {
        FirebaseStorage.StoredObject object = storage.get(path);
        if (object == null) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        try {
            return Tasks.forResult(Uri.parse(storage.serverUrl() + "/v0/b/app/o/" + Uri.encode(path) + "?alt=media&token=" + object.generation));
        } catch (IOException e) {
            return Tasks.forException(new StorageException("The download URL could not be made: " + e));
        }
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
