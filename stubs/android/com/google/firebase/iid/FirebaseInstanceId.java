// Stand-in for Firebase's FirebaseInstanceId: getToken() answers a random token made on the first
// call and kept for the life of the process (getInstance() gets no Context to store it with, so a
// process stands for one install).
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
