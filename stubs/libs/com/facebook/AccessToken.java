// Stand-in for com.facebook.AccessToken (Facebook SDK, not on Maven Central): the token of the account
// signed in by the stand-in LoginManager (see com.facebook.login.LoginManager for how it is driven).
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
