// Stand-in for the Realtime Database's Query (in-process Firebase replacement): a location with an
// optional key range and limit, to which listeners are attached.
package com.google.firebase.database;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final boolean orderByKey;
    private final boolean hasStart;
    private final String start;
    private final boolean hasEnd;
    private final String end;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, false, false, null, false, null, 0);
    }

    private Query(FirebaseDatabase database, List<String> path, boolean orderByKey, boolean hasStart, String start, boolean hasEnd, String end, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByKey = orderByKey;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limitToLast = limitToLast;
        if (orderByKey && ((hasStart && start == null) || (hasEnd && end == null))) {
            throw new IllegalArgumentException("A query ordered by key needs string bounds, not null");
        }
    }

    public Query orderByKey() {
        return new Query(database, path, true, hasStart, start, hasEnd, end, limitToLast);
    }

    /** Children whose key is at or after this key. */
    public Query startAt(String value) {
        // Calling startAt again replaces the earlier bound; Firebase throws
        // IllegalArgumentException for a second start bound.
        return new Query(database, path, orderByKey, true, value, hasEnd, end, limitToLast);
    }

    /** Children whose key is before this key. */
    public Query endBefore(String value) {
        return new Query(database, path, orderByKey, hasStart, start, true, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        // A limit of 0 or less leaves the query unlimited, and a later call replaces an earlier
        // limit; Firebase throws IllegalArgumentException in both cases.
        return new Query(database, path, orderByKey, hasStart, start, hasEnd, end, limit);
    }

    public void keepSynced(boolean keepSynced) {
        database.keepSynced(path, keepSynced);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, null, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(path, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private boolean hasParameters() {
        return orderByKey || hasStart || hasEnd || limitToLast > 0;
    }

    /** A copy of what a value listener sees of the node: all of it, or the children in range. */
    Object valueView(Object node) {
        if (!hasParameters()) {
            return BeanMapper.copy(node);
        }
        LinkedHashMap<String, Object> children = childView(node);
        return children.isEmpty() ? null : children;
    }

    /** A copy of the children in range, in key order. */
    LinkedHashMap<String, Object> childView(Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            String name = (String) key;
            // Bounds compare keys even when orderByKey was not called; Firebase then orders by
            // priority and applies the bounds to priorities.
            if (hasStart && start != null && compareKeys(name, start) < 0) continue;
            if (hasEnd && end != null && compareKeys(name, end) >= 0) continue;
            keys.add(name);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareKeys(a, b);
            }
        });
        if (limitToLast > 0 && keys.size() > limitToLast) {
            keys = keys.subList(keys.size() - limitToLast, keys.size());
        }
        for (String key : keys) {
            result.put(key, BeanMapper.copy(map.get(key)));
        }
        return result;
    }

    /** Key order: keys that are 32-bit integers first, by value; then the others as strings. */
    private static int compareKeys(String a, String b) {
        Integer intA = intKey(a);
        Integer intB = intKey(b);
        if (intA != null && intB != null) return Integer.compare(intA, intB);
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }
}
