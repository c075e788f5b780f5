// Stand-in for the Realtime Database's FirebaseDatabase (in-process Firebase replacement): one JSON
// tree held in memory for the process, with listeners whose events are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: null, a leaf (String, Long, Double, Boolean) or a map of non-empty children. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<String> keptSynced = new HashSet<>();
    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        // Only the flag is stored and nothing goes to disk; Firebase throws DatabaseException when
        // this is called after the instance is first used, but here any call time is accepted.
        persistenceEnabled = isEnabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, append(Collections.<String>emptyList(), path));
    }

    static List<String> append(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    synchronized void keepSynced(List<String> path, boolean keepSynced) {
        String key = String.join("/", path);
        if (keepSynced) {
            // The path is only recorded; the whole tree is already in memory, so this has no other
            // effect.
            keptSynced.add(key);
        } else {
            keptSynced.remove(key);
        }
    }

    /** Writes a tree value (null removes) and raises the events of every listener whose view changed. */
    synchronized void write(List<String> path, Object value) {
        root = setAt(root, path, 0, value);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (related(registration.query.path, path)) {
                raise(registration, false);
            }
        }
    }

    /**
     * Runs a transaction on the main looper: the handler gets a copy of the current value and what
     * it returns is written while no other write can come in between. A handler that throws aborts
     * the transaction with an error.
     */
    void transact(final DatabaseReference reference, final Transaction.Handler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                DatabaseError error = null;
                boolean committed = false;
                Object current;
                synchronized (FirebaseDatabase.this) {
                    try {
                        // The handler runs once on the current value; Firebase may call
                        // doTransaction several times, first on a locally cached value that can be
                        // null, and again when the server value differs.
                        Transaction.Result result = handler.doTransaction(new MutableData(BeanMapper.copy(read(reference.path))));
                        if (result.success) {
                            write(reference.path, result.value);
                            committed = true;
                        }
                    } catch (RuntimeException e) {
                        error = new DatabaseError(e.toString());
                    }
                    current = BeanMapper.copy(read(reference.path));
                }
                handler.onComplete(error, committed, new DataSnapshot(reference.key(), current));
            }
        });
    }

    synchronized void register(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration registration = new Registration(query, valueListener, childListener);
        registrations.add(registration);
        raise(registration, true);
    }

    /** Removes the listener from every query at this location. */
    synchronized void unregister(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.query.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                it.remove();
            }
        }
    }

    synchronized void readOnce(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.key(), query.valueView(read(query.path)));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = path.get(index);
        Object child = setAt(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    /** Computes the registration's view; posts the initial events or those of the change since its last view. */
    private void raise(final Registration registration, boolean initial) {
        Object node = read(registration.query.path);
        final List<Runnable> events = new ArrayList<>();
        if (registration.valueListener != null) {
            Object view = registration.query.valueView(node);
            if (initial || !equal(view, registration.lastView)) {
                final DataSnapshot snapshot = new DataSnapshot(registration.query.key(), view);
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        registration.valueListener.onDataChange(snapshot);
                    }
                });
            }
            registration.lastView = view;
        } else {
            final LinkedHashMap<String, Object> view = registration.query.childView(node);
            Map<?, ?> last = initial ? Collections.emptyMap() : (Map<?, ?>) registration.lastView;
            for (Map.Entry<?, ?> entry : last.entrySet()) {
                if (!view.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot((String) entry.getKey(), entry.getValue());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            registration.childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            List<Runnable> changes = new ArrayList<>();
            String previous = null;
            for (Map.Entry<String, Object> entry : view.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                final String previousKey = previous;
                if (!last.containsKey(entry.getKey())) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            registration.childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!equal(entry.getValue(), last.get(entry.getKey()))) {
                    changes.add(new Runnable() {
                        @Override
                        public void run() {
                            registration.childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = entry.getKey();
            }
            events.addAll(changes);
            registration.lastView = view;
        }
        if (events.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    if (!isRegistered(registration)) {
                        return;
                    }
                    event.run();
                }
            }
        });
    }

    private synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object lastView;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
