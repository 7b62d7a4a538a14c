// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not on Maven Central): no push
// connection; the host delivers a message by calling onMessageReceived(RemoteMessage) on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
