// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not on Maven Central): the push token is the
// system property push.token, else one generated once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String generatedToken = "stand-in-push-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        String token = System.getProperty("push.token");
        return token != null && !token.isEmpty() ? token : generatedToken;
    }
}
