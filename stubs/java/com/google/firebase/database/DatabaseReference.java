// Stand-in for the Realtime Database's DatabaseReference (in-process Firebase replacement): a location
// of the tree; writes map beans through their getters and keep lists as index-keyed children.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BeanMapper;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.append(path, pathString));
    }

    /** A child with a new key: 8 characters of time then 12 random ones, so later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return key();
    }

    /** Writes the value here (null removes it); a bean's null properties and empty maps are left out. */
    public Task<Void> setValue(Object value) {
        database.write(path, toTree(BeanMapper.serialize(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs the handler on the value here and writes what it returns, with no other write in between. */
    public void runTransaction(Transaction.Handler handler) {
        database.transact(this, handler);
    }

    static Object toTree(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    result.put((String) entry.getKey(), child);
                }
            }
            return result.isEmpty() ? null : result;
        }
        if (value instanceof List) {
            Map<String, Object> result = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toTree(list.get(i));
                if (child != null) {
                    result.put(String.valueOf(i), child);
                }
            }
            return result.isEmpty() ? null : result;
        }
        if (value instanceof Double) {
            double number = (Double) value;
            if (number == Math.rint(number) && Math.abs(number) <= Long.MAX_VALUE) {
                return (long) number;
            }
        }
        return value;
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == PUSH_CHARS.length() - 1) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            } else {
                now++;
            }
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = RANDOM.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] timeChars = new char[8];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        StringBuilder key = new StringBuilder(new String(timeChars));
        for (int random : lastRandom) {
            key.append(PUSH_CHARS.charAt(random));
        }
        return key.toString();
    }
}
