/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database). Why:
 * firebase-database is not served here, and its server can't be had. A snapshot is the value at
 * a reference when the event was made. getValue(Class) fills the class from the value's JSON
 * form with Gson (by field name or @SerializedName). getRef is what FirebaseUI 8.0.2 reads.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** null when nothing is stored here. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return DatabaseReference.GSON.fromJson(DatabaseReference.GSON.toJsonTree(value), valueType);
    }

    /** The children in key order; none for a leaf or an empty place. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
