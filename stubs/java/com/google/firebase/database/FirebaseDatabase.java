/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database). Why:
 * firebase-database is not served here, and its server can't be had. This is an in-memory tree
 * for this process only, holding what the SDK keeps: leaves (String, Long, Double, Boolean) and
 * nodes (children in the database's key order: integer keys first, by value, then the rest as
 * strings). An empty node does not exist. The tree is never changed in place: each write makes a
 * new root, so the old and new values can be compared to tell listeners what changed. As in the
 * SDK, listener calls are posted to the main thread: child events first, then value events, and
 * a listener removed before its call runs is not called.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a);
            Integer intB = asInt(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            }
            if (intA != null) {
                return -1;
            }
            if (intB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed here, whereas the SDK's getInstance throws IllegalStateException
     * when the default FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object valueAt(Object node, String path) {
        for (String key : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized Object valueAt(String path) {
        return valueAt(root, path);
    }

    /** Writes value (already a leaf, a node or null) at path and tells the listeners. */
    synchronized void write(String path, Object value) {
        Object before = root;
        root = withValue(root, segments(path), 0, value);
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.child != null) {
                postChildEvents(listener, valueAt(before, listener.path), valueAt(root, listener.path));
            }
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            Object after = valueAt(root, listener.path);
            if (listener.value != null && !Objects.equals(valueAt(before, listener.path), after)) {
                postValueEvent(listener, after);
            }
        }
    }

    private static Object withValue(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = withValue(copy.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            copy.remove(keys[index]);
        } else {
            copy.put(keys[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void addValueListener(String path, ValueEventListener listener) {
        Listener entry = new Listener(path, listener, null);
        listeners.add(entry);
        postValueEvent(entry, valueAt(root, path));
    }

    synchronized void addChildListener(String path, ChildEventListener listener) {
        Listener entry = new Listener(path, null, listener);
        listeners.add(entry);
        postChildEvents(entry, null, valueAt(root, path));
    }

    synchronized void removeListener(String path, Object listener) {
        for (Listener entry : new ArrayList<>(listeners)) {
            if (entry.path.equals(path) && (entry.value == listener || entry.child == listener)) {
                listeners.remove(entry);
            }
        }
    }

    private void postValueEvent(final Listener listener, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, listener.path), value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isListening(listener)) {
                    listener.value.onDataChange(snapshot);
                }
            }
        });
    }

    /** Removals first, then additions and changes in key order, each with the key before it. */
    private void postChildEvents(final Listener listener, Object before, Object after) {
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        DatabaseReference parent = new DatabaseReference(this, listener.path);
        for (Map.Entry<?, ?> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(parent.child((String) entry.getKey()), entry.getValue());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isListening(listener)) {
                            listener.child.onChildRemoved(snapshot);
                        }
                    }
                });
            }
        }
        String previousKey = null;
        for (Map.Entry<?, ?> entry : newChildren.entrySet()) {
            final String key = (String) entry.getKey();
            final boolean added = !oldChildren.containsKey(key);
            if (added || !oldChildren.get(key).equals(entry.getValue())) {
                final DataSnapshot snapshot = new DataSnapshot(parent.child(key), entry.getValue());
                final String previous = previousKey;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isListening(listener)) {
                            return;
                        }
                        if (added) {
                            listener.child.onChildAdded(snapshot, previous);
                        } else {
                            listener.child.onChildChanged(snapshot, previous);
                        }
                    }
                });
            }
            previousKey = key;
        }
    }

    private synchronized boolean isListening(Listener listener) {
        return listeners.contains(listener);
    }

    private static final class Listener {
        final String path;
        final ValueEventListener value;
        final ChildEventListener child;

        Listener(String path, ValueEventListener value, ChildEventListener child) {
            this.path = path;
            this.value = value;
            this.child = child;
        }
    }
}
