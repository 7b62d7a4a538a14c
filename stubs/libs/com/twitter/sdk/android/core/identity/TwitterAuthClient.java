// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit, not on Maven Central).
// Driven by system properties: when signin.id is set, authorize signs that account in (a numeric signin.id is the
// user id; any other text is turned into a number by its hash) and requestEmail gives signin.email, or fails
// when signin.email is unset; when signin.id is unset, authorize fails as if cancelled. Both answer on the main looper.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("signin.id");
                if (id == null || id.isEmpty()) {
                    callback.failure(new TwitterException("Authorization cancelled"));
                    return;
                }
                long userId;
                try {
                    userId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    userId = id.hashCode() & 0x7fffffffL;
                }
                callback.success(new Result<>(new TwitterSession(userId, "stand-in-token-" + id)));
            }
        });
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String email = System.getProperty("signin.email");
                if (email == null || email.isEmpty()) {
                    callback.failure(new TwitterException("No e-mail address"));
                } else {
                    callback.success(new Result<>(email));
                }
            }
        });
    }

    /** The stand-in answers without an activity, so results carry nothing for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
