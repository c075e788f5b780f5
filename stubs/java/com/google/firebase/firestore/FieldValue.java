// Stand-in for Cloud Firestore's FieldValue (in-process Firebase replacement): a value that an update
// works out from the stored one.
package com.google.firebase.firestore;

public class FieldValue {
    private final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    /** Adds to the stored number; a missing or non-numeric field becomes the operand. */
    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    Object applyTo(Object stored) {
        if (stored instanceof Long) {
            return (Long) stored + increment;
        }
        if (stored instanceof Double) {
            return (Double) stored + increment;
        }
        return increment;
    }
}
