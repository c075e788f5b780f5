// Stand-in for Cloud Storage's StorageMetadata (in-process Firebase replacement): an object's custom metadata.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an object's custom metadata as string pairs; the Builder hands over a copy.
 */
public class StorageMetadata {
    final Map<String, String> customMetadata;

    StorageMetadata(Map<String, String> customMetadata) {
        this.customMetadata = customMetadata;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public static class Builder {
        private final Map<String, String> customMetadata = new HashMap<>();

        public Builder() {
        }

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(new HashMap<>(customMetadata));
        }
    }
}
