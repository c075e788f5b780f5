// Stand-in for Cloud Firestore's Query (in-process Firebase replacement): an immutable query over one
// collection, computed over the stored documents when get() is called.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final Object MISSING = new Object();

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final List<Object> startAfter;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), null, -1);
    }

    private Query(FirebaseFirestore firestore, String collection, List<Filter> filters, List<Order> orders, List<Object> startAfter, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, "array-contains", value);
    }

    /**
     * The list is not checked here, unlike Firestore, which throws IllegalArgumentException for an
     * empty list.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return where(field, "in", values);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> newOrders = new ArrayList<>(orders);
        newOrders.add(new Order(field, direction == Direction.DESCENDING));
        return new Query(firestore, collection, filters, newOrders, startAfter, limit);
    }

    /** Starts after the documents whose ordered fields equal these values (one per orderBy, in order). */
    public Query startAfter(Object... fieldValues) {
        List<Object> cursor = new ArrayList<>();
        for (Object value : fieldValues) {
            cursor.add(BeanMapper.serialize(value));
        }
        return new Query(firestore, collection, filters, orders, cursor, limit);
    }

    /** Starts after this document: after its values of the ordered fields, and among equal ones after its id. */
    public Query startAfter(DocumentSnapshot document) {
        // A snapshot of a missing document is not rejected here, unlike Firestore, which throws
        // IllegalArgumentException; with no data, every field lookup below gives MISSING.
        List<Object> cursor = new ArrayList<>();
        for (Order order : effectiveOrders()) {
            cursor.add(field(document.data, order.field));
        }
        cursor.add(new CursorId(document.id));
        return new Query(firestore, collection, filters, orders, cursor, limit);
    }

    /**
     * Zero gives an empty result and a negative limit means no limit, unlike Firestore, which
     * throws IllegalArgumentException for any limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collection, filters, orders, startAfter, limit);
    }

    /**
     * The task is complete when returned and the read is one-time, unlike Firestore, which
     * completes later from cache or server.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matched = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
                if (matches(document.getValue())) {
                    matched.add(new QueryDocumentSnapshot(document.getKey(), DocumentReference.copy(document.getValue())));
                }
            }
        }
        final List<Order> effectiveOrders = effectiveOrders();
        List<QueryDocumentSnapshot> ordered = new ArrayList<>();
        for (QueryDocumentSnapshot document : matched) {
            boolean hasFields = true;
            for (Order order : effectiveOrders) {
                hasFields &= field(document.data, order.field) != MISSING;
            }
            if (hasFields) {
                ordered.add(document);
            }
        }
        final boolean lastDescending = !effectiveOrders.isEmpty() && effectiveOrders.get(effectiveOrders.size() - 1).descending;
        Collections.sort(ordered, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Order order : effectiveOrders) {
                    int result = compareValues(field(a.data, order.field), field(b.data, order.field));
                    if (result != 0) {
                        return order.descending ? -result : result;
                    }
                }
                int result = compareStrings(a.id, b.id);
                return lastDescending ? -result : result;
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : ordered) {
            if (startAfter != null && !isAfterCursor(document, effectiveOrders)) {
                continue;
            }
            if (limit >= 0 && result.size() >= limit) {
                break;
            }
            result.add(document);
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    /**
     * Null is accepted with the range operators here, unlike Firestore, which throws
     * IllegalArgumentException because null supports only equality comparisons.
     */
    private Query where(String field, String operator, Object value) {
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(new Filter(field, operator, BeanMapper.serialize(value)));
        return new Query(firestore, collection, newFilters, orders, startAfter, limit);
    }

    private boolean matches(Map<String, Object> document) {
        for (Filter filter : filters) {
            Object value = field(document, filter.field);
            if (value == MISSING) {
                return false;
            }
            switch (filter.operator) {
                case "==":
                    if (!equalValues(value, filter.value)) return false;
                    break;
                case "in": {
                    boolean found = false;
                    for (Object candidate : (List<?>) filter.value) {
                        found |= equalValues(value, candidate);
                    }
                    if (!found) return false;
                    break;
                }
                case "array-contains": {
                    boolean found = false;
                    if (value instanceof List) {
                        for (Object element : (List<?>) value) {
                            found |= equalValues(element, filter.value);
                        }
                    }
                    if (!found) return false;
                    break;
                }
                default: {
                    // Range filters only match values of the filter value's type.
                    if (rank(value) != rank(filter.value)) return false;
                    int result = compareValues(value, filter.value);
                    if (filter.operator.equals(">") && result <= 0) return false;
                    if (filter.operator.equals(">=") && result < 0) return false;
                    if (filter.operator.equals("<=") && result > 0) return false;
                }
            }
        }
        return true;
    }

    /** Explicit orders, then ascending orders on range-filtered fields not ordered yet. */
    private List<Order> effectiveOrders() {
        List<Order> result = new ArrayList<>(orders);
        TreeSet<String> rangeFields = new TreeSet<>();
        for (Filter filter : filters) {
            if (Arrays.asList(">", ">=", "<=").contains(filter.operator)) {
                rangeFields.add(filter.field);
            }
        }
        for (Order order : orders) {
            rangeFields.remove(order.field);
        }
        for (String field : rangeFields) {
            result.add(new Order(field, false));
        }
        return result;
    }

    private boolean isAfterCursor(QueryDocumentSnapshot document, List<Order> effectiveOrders) {
        for (int i = 0; i < startAfter.size() && i < effectiveOrders.size(); i++) {
            Order order = effectiveOrders.get(i);
            int result = compareValues(field(document.data, order.field), startAfter.get(i));
            if (result != 0) {
                return order.descending ? result < 0 : result > 0;
            }
        }
        Object last = startAfter.get(startAfter.size() - 1);
        if (last instanceof CursorId) {
            int result = compareStrings(document.id, ((CursorId) last).id);
            boolean lastDescending = !effectiveOrders.isEmpty() && effectiveOrders.get(effectiveOrders.size() - 1).descending;
            return lastDescending ? result < 0 : result > 0;
        }
        return false;
    }

    private static Object field(Map<String, Object> document, String path) {
        Object value = document;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    private static boolean equalValues(Object a, Object b) {
        return rank(a) == rank(b) && compareValues(a, b) == 0;
    }

    /** Firestore's order of value types: null, booleans, numbers, strings, arrays, maps. */
    private static int rank(Object value) {
        // Only these kinds are ranked: timestamps, bytes, references and geopoints, which
        // Firestore places between numbers and arrays, get the map rank here.
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 5;
        if (value instanceof List) return 9;
        return 10;
    }

    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Double.compare puts NaN above every number, unlike Firestore, which orders NaN
                // before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 5:
                return compareStrings((String) a, (String) b);
            case 9: {
                List<?> listA = (List<?>) a;
                List<?> listB = (List<?>) b;
                for (int i = 0; i < listA.size() && i < listB.size(); i++) {
                    int result = compareValues(listA.get(i), listB.get(i));
                    if (result != 0) return result;
                }
                return Integer.compare(listA.size(), listB.size());
            }
            default: {
                Map<?, ?> mapA = (Map<?, ?>) a;
                Map<?, ?> mapB = (Map<?, ?>) b;
                List<String> keysA = sortedKeys(mapA);
                List<String> keysB = sortedKeys(mapB);
                for (int i = 0; i < keysA.size() && i < keysB.size(); i++) {
                    int result = compareStrings(keysA.get(i), keysB.get(i));
                    if (result != 0) return result;
                    result = compareValues(mapA.get(keysA.get(i)), mapB.get(keysB.get(i)));
                    if (result != 0) return result;
                }
                return Integer.compare(keysA.size(), keysB.size());
            }
        }
    }

    private static List<String> sortedKeys(Map<?, ?> map) {
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareStrings(a, b);
            }
        });
        return keys;
    }

    /** Strings compare by code points (the order of their UTF-8 bytes). */
    static int compareStrings(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            int codePointA = a.codePointAt(i);
            int codePointB = b.codePointAt(j);
            if (codePointA != codePointB) {
                return Integer.compare(codePointA, codePointB);
            }
            i += Character.charCount(codePointA);
            j += Character.charCount(codePointB);
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    private static class Filter {
        final String field;
        final String operator;
        final Object value;

        Filter(String field, String operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    private static class CursorId {
        final String id;

        CursorId(String id) {
            this.id = id;
        }
    }

    private static class Order {
        final String field;
        final boolean descending;

        Order(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }
}
