/*
 * Stand-in for com.firebase.ui.database.FirebaseRecyclerOptions (FirebaseUI for Realtime
 * Database 8.0.2). Why: Maven can't resolve that artifact here (its POM imports
 * com.google.firebase:firebase-bom, which is not served), and it sits on firebase-database,
 * which is replaced by the in-memory stand-in. Only the members the app uses.
 */
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {
    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        /**
         * Builds even if setQuery was never called, leaving query and parser null, where the
         * library throws.
         */
        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
