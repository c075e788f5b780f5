// Stand-in for Cloud Firestore's FieldPath (in-process Firebase replacement): a field's path as its
// segments, each one map key even where it holds a dot.
package com.google.firebase.firestore;

public class FieldPath {
    final String[] segments;

    private FieldPath(String[] segments) {
        this.segments = segments;
    }

    public static FieldPath of(String... fieldNames) {
        return new FieldPath(fieldNames.clone());
    }
}
