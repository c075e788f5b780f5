// Stand-in for the Realtime Database's Transaction (in-process Firebase replacement): the handler that
// DatabaseReference.runTransaction runs on the current value, and the result its doTransaction returns.
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        /** Reads and changes the current value; success writes it, abort leaves the location as it is. */
        Result doTransaction(MutableData currentData);

        /** Called on the main thread; currentData is the value at the location when the transaction ended. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final Object value;

        private Result(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.value);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
