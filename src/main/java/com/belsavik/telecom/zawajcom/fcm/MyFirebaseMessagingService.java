/*
 * Receives data messages from Firebase Cloud Messaging and parses their data map into an
 * FcmObject. While the app is in the foreground, the object goes out as a local "Push Filter
 * Intent" broadcast under the "fcmObject" key, so a visible screen can react. Otherwise a system
 * notification is posted straight away through FCMNotificationHandler.showNotification.
 */
package com.belsavik.telecom.zawajcom.fcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belsavik.telecom.zawajcom.lifecycle.ApplicationLifecycleManager;
import com.belsavik.telecom.zawajcom.managers.ParserManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        boolean appInForeground = ApplicationLifecycleManager.isAppInForeground();

        //parsing message object
        if (remoteMessage.getData() != null) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            ParserManager parserManager = new ParserManager(this);
            FcmObject fcmObject = parserManager.parseGCMObject(remoteMessage.getData());

            // Foreground state is read once, before parsing. A foreground message with an empty
            // data map is neither broadcast nor notified.
            if (appInForeground)
                try {
                    // The return ends handling after the broadcast. An exception while
                    // broadcasting is only printed, and no notification is posted in its place.
                    if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                        Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                        Intent intent = new Intent("Push Filter Intent");
                        intent.putExtra("fcmObject", fcmObject);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            else
                FCMNotificationHandler.showNotification(MyFirebaseMessagingService.this, fcmObject);
        }
    }
}
