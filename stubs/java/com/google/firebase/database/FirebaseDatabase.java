// Stand-in for the Firebase Realtime Database client (not on Maven Central).
// It reads the database over Firebase's REST layout at the URL of the system property
// firebase.database.url, which the backend stand-in (stubs/backend) points at this machine.
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
