/*
 * Keeps the server's copy of this device's Firebase push token current. When Firebase issues a new
 * token, the service checks whether the user is logged in. It then sends the token only if it
 * differs from the last one the server accepted. That accepted token is remembered in shared
 * preferences under "token".
 */
package com.belsavik.telecom.zawajcom.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private ServerManager serverManager;
    private MySharedPreferences mySharedPreferences;

    @Override
    public void onTokenRefresh() {
        // checkToken reads both fields, so they must be set here before it runs; calling it on a
        // fresh instance without onTokenRefresh would find them unset.
        mySharedPreferences = new MySharedPreferences(this);
        serverManager = ServerManager.getInstance(this);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FbInstanceIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the token to the server when the user is logged in.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // A logged-out user sends nothing, so a token refreshed while logged out reaches the
        // server only through some other call to checkToken.
        boolean mIsLoged = mySharedPreferences.GetBooleanPreferences("isLoggedIn", false);
        if (mIsLoged) {
            checkToken(token);
        }

    }

    public void checkToken(final String token) {
        String tokenFromMySharedPreference = mySharedPreferences.GetStringPreferences("token", "");
        String mUserID = mySharedPreferences.GetStringPreferences("user_id", "");
        if (!SampleUtil.isNullOrEmpty(token)) {
            // A token is sent if none is stored yet or if it differs from the stored one. A repeat
            // of the same token makes no request.
            if (SampleUtil.isNullOrEmpty(tokenFromMySharedPreference) || !tokenFromMySharedPreference.equals(token)) {
                serverManager.saveUserToken(mUserID, token, "android", new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        // The token is stored only after the server accepts it. After a failure
                        // the stored value still differs, so the next check sends it again.
                        mySharedPreferences.SetStringPreferences("token", token);
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {

                    }
                });
            }
        }
    }
}
