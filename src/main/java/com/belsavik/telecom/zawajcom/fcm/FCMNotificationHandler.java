/*
 * Turns a parsed push payload (FcmObject) into in-app updates or a system notification. The
 * payload's type string picks the path. handleFCMEvent first updates whichever screen is showing:
 * the open conversation, the chat list, a match dialog, or the shared unread counter. It then
 * usually hands over to showNotification. showNotification builds the tap intent for each type,
 * skips types "3" and foreground type "1", and posts the notification under an id taken from the
 * conversation.
 */
package com.belsavik.telecom.zawajcom.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.lifecycle.ApplicationLifecycleManager;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.ChatingActivity;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

public class FCMNotificationHandler {

    /**
     * Does nothing unless the bundle carries an "fcmObject" extra. The extra is read back as the
     * serialized FcmObject, so whoever sends it must have put it in with that exact key.
     */
    public static void handleFCMEvent(Activity activity, Bundle extras) {

        if (extras != null && extras.containsKey("fcmObject")) {

            FcmObject fcmObject;
            fcmObject = (FcmObject) extras.getSerializable("fcmObject");

            if (activity instanceof StartConversationActivity) {

                StartConversationActivity startConversationActivity = (StartConversationActivity) activity;
                // When the message's sender is the partner this screen is showing, the screen
                // takes the message's conversation id. A chat opened before its conversation
                // existed can then match the check below.
                if (!SampleUtil.isNullOrEmpty(startConversationActivity.getPartner_id())) {
                    if (!SampleUtil.isNullOrEmpty(fcmObject.getSender_id()))
                        if (startConversationActivity.getPartner_id().equals(fcmObject.getSender_id())) { //the message came from the current chat partner

                            if (!SampleUtil.isNullOrEmpty(fcmObject.getConv_id())) {
                                startConversationActivity.setConversationId(fcmObject.getConv_id());
                            }
                        }
                }

              // If the open conversation is the one the message belongs to, the message is marked
              // seen and listeners get a "commentNotificationIntent" broadcast carrying the
              // payload, and no system notification is posted. Any other conversation gets a
              // notification instead.
              if(startConversationActivity.getConversationId().equals(fcmObject.getConv_id())) {
                  startConversationActivity.setMessageAsSeen();
                  // refresh chat screen
                  Intent intentCommentNotification = new Intent("commentNotificationIntent");
                  intentCommentNotification.putExtra("fcmObject", fcmObject);
                  LocalBroadcastManager.getInstance(activity).sendBroadcast(intentCommentNotification);
              }
              else
                  showNotification(activity, fcmObject);

            } else {

                //Specific handling for chat activity
                if (activity instanceof ChatingActivity) {
                    // In the chat screen, type "1" refreshes notifications and every other type
                    // refreshes messages. Unlike the open-conversation branch above, a
                    // notification is still posted afterwards.
                    if (!fcmObject.getType().equalsIgnoreCase("1")) //refresh chat screen
                        ((ChatingActivity) activity).receiveMessageRefresh(fcmObject);
                    else //refresh chat screen
                        ((ChatingActivity) activity).receiveNotificationRefresh(fcmObject);
                } else {
                    // Type "1" opens the match popup, but only on activities derived from
                    // BaseFragmentActivity. Other activities just fall through to the
                    // notification.
                    if (fcmObject.getType().equalsIgnoreCase("1")) { // Handle a match popup
                            if (activity instanceof BaseFragmentActivity)
                                ((BaseFragmentActivity)activity).showMatchDialog(fcmObject.getMain_image(), fcmObject.getUsername(), fcmObject.getId());
                    } else //update messages counter
                        if (activity instanceof BaseFragmentActivity) {
                            // The unread count is kept in a static field shared by every
                            // BaseFragmentActivity. The broadcast is sent so that screens
                            // listening for "intentActionMessage" reread it.
                            BaseFragmentActivity.messagesCounter = fcmObject.getUnread_conv();
                            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("intentActionMessage"));
                        }
                }

                // For type "1" this normally posts nothing, because showNotification returns while
                // the app is in the foreground.
                showNotification(activity, fcmObject);
            }
        }
    }

    /**
     * Builds the tap intent from the payload type and then posts a notification. Types without
     * their own branch keep the default intent, which opens MainActivity in a new task.
     */
    public static void showNotification(Context mContext, FcmObject fcmObject) {

        String title = fcmObject.getTitle();
        String msg = fcmObject.getBody();

        // An empty title falls back to the app name.
        if (title.length() == 0)
            title = mContext.getString(R.string.app_name);

        // All notification types share id 0 and replace one another. Only type "2" may switch to a
        // per-conversation id.
        int notificationId = 0;
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (fcmObject.getType().equalsIgnoreCase("1")) {
            // A match arriving while the app is visible is shown as the in-app dialog instead.
            // Otherwise the tap reopens MainActivity, clearing the task, with flags that ask it to
            // show the match dialog.
            if (ApplicationLifecycleManager.isAppInForeground())
                return;
            intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("showMatchDialog", true);
            intent.putExtra("fcmObject", fcmObject);
        } else if (fcmObject.getType().equalsIgnoreCase("2")) {
            intent = new Intent(mContext, StartConversationActivity.class);
            // The payload title is replaced by a fixed prefix followed by the sender's username.
            title = "لديك رسالة من " + fcmObject.getUsername();
            intent.putExtra("fcmObject", fcmObject);
            if (fcmObject.getConv_id().length() != 0) {
                try {
                    // A conversation id such as "57" gives notification id 57, so a newer message
                    // replaces the older notification for that conversation. A non-numeric id
                    // fails to parse and leaves the id at 0.
                    notificationId = Integer.parseInt(fcmObject.getConv_id());
                } catch (Exception e) {
                }
            }
        } else if (fcmObject.getType().equalsIgnoreCase("4")) {
            String url = fcmObject.getExternal_link();
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else if (fcmObject.getType().equalsIgnoreCase("5")) {

            String target = fcmObject.getInternal_link();
            // Only "original_subscription_popup" is handled. Any other internal link keeps the
            // default MainActivity intent.
            switch (target) {
                case "original_subscription_popup":
                    intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("showSubscriptionDialog", true);
                    break;
            }
        } else if (fcmObject.getType().equalsIgnoreCase("3")) {
            // Type "3" never produces a system notification.
            return;
        }

        // The request code equals the notification id, so separate conversations get separate
        // PendingIntents. FLAG_ONE_SHOT lets a tap fire only once; FLAG_UPDATE_CURRENT puts this
        // notification's extras into a PendingIntent that is still there under the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.logo_zawajcom)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
