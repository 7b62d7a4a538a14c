// Stand-in for com.facebook.GraphRequest (Facebook SDK, not on Maven Central): the "me" request answers, on the
// main looper, with the account named by the system properties signin.id, signin.name, signin.email
// (e-mail left out when signin.email is unset; picture url empty), or null when no one is signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The stand-in answers with its fixed fields whatever is asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = accessToken == null ? null : me();
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private static JSONObject me() {
        String id = System.getProperty("signin.id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", id);
            me.put("name", System.getProperty("signin.name", id));
            String email = System.getProperty("signin.email");
            if (email != null && !email.isEmpty()) {
                me.put("email", email);
            }
            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
            return me;
        } catch (JSONException e) {
            return null;
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
