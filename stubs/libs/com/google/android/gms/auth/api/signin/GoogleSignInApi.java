// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services, not on Maven Central).
// Driven by system properties: getSignInIntent returns an Intent (action ACTION_SIGN_IN) that carries the account
// named by signin.id / signin.email (extras EXTRA_ID / EXTRA_EMAIL; no account when signin.id is unset). The host
// answers the app's startActivityForResult with RESULT_OK and that same Intent, e.g. under Robolectric
// shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, intent). getSignInResultFromIntent succeeds when
// the returned Intent carries an id; otherwise (no setting, null data) the sign-in fails as if cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_EMAIL = "signin.email";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        String id = System.getProperty("signin.id");
        if (id != null && !id.isEmpty()) {
            intent.putExtra(EXTRA_ID, id);
            intent.putExtra(EXTRA_EMAIL, System.getProperty("signin.email"));
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, "stand-in-token-" + id,
                data.getStringExtra(EXTRA_EMAIL)));
    }
}
