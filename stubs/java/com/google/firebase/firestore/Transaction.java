// Stand-in for Cloud Firestore's Transaction (in-process Firebase replacement): reads the store while
// FirebaseFirestore.runTransaction holds its lock, and keeps the writes until the function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<DocumentReference> references = new ArrayList<>();
    private final List<Map<String, Object>> documents = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.get().getResult();
    }

    /** Replaces the whole document with the fields of a bean or map when the transaction commits. */
    public Transaction set(DocumentReference documentRef, Object data) {
        documents.add(DocumentReference.fields(data));
        references.add(documentRef);
        return this;
    }

    void commit() {
        for (int i = 0; i < references.size(); i++) {
            references.get(i).set(documents.get(i));
        }
    }
}
