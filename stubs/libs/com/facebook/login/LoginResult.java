// Stand-in for com.facebook.login.LoginResult (Facebook SDK, not on Maven Central); the app reads the token
// through AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
