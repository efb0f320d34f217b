// Stand-in for Firebase instance ids (not served by any registry here): one id for this app
// instance, and a token for each sender and scope that stays the same while the process lives.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getToken(String senderId, String scope) throws IOException {
        return id + ":" + scope + ":" + senderId;
    }
}
