/*
 * Stand-in for the Firebase Realtime Database reference: a path in the FirebaseDatabase stand-in's
 * tree.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public Query orderByPriority() {
        return new Query(database, path);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(listener);
    }
}
