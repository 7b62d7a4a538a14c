// Stand-in for com.twitter.sdk.android.core.TwitterSession (Twitter Kit, not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final String authToken;

    public TwitterSession(long userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }
}
