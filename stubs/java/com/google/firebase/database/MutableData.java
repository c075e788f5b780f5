// Stand-in for the Realtime Database's MutableData (in-process Firebase replacement): a transaction's
// own copy of the value at its location, read and changed by the handler.
package com.google.firebase.database;

import com.google.firebase.internal.BeanMapper;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** The value as an object of the class (beans filled through their setters), or null if absent. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return (T) BeanMapper.convert(value, valueType);
    }

    /** Sets the value the transaction writes when it succeeds (null removes), mapped as setValue maps it. */
    public void setValue(Object value) {
        this.value = DatabaseReference.toTree(BeanMapper.serialize(value));
    }
}
