// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not on Maven Central): the host calls
// onTokenRefresh() on the created service to report a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
