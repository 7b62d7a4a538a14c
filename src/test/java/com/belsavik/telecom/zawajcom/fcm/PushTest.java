/*
 * Feeds hand-built Firebase data messages and token refreshes to the app's FCM services and checks
 * what follows. Token tests count update_token requests in the ServerUtils log. With a screen in
 * front, a match push must open a dialog and a chat push must mark unread chats. In the
 * background, pushes must post notifications whose taps open the right screen. The helpers build
 * the data maps, count requests, fire a notification's content intent and return what it started,
 * and find a showing match dialog by partner name. The background test first brings
 * ApplicationLifecycleManager's foreground state down to none.
 */
package com.belsavik.telecom.zawajcom.fcm;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.lifecycle.ApplicationLifecycleManager;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;
import com.google.firebase.messaging.RemoteMessage;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J56 the push token, J57 push messages. */
public class PushTest extends AppTestBase {

    /**
     * Arguments alternate key and value, for example ("type", "1", "id", "77") gives {type=1,
     * id=77}. An odd count ends with an ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage("sender", data);
    }

    /** How many update_token requests the app has sent in this test. */
    private static int tokenRequests() {
        int n = 0;
        // A request counts when a ServerUtils log line starts with "Request " followed by the
        // update_token URL under baseUrl.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerUtils")) {
            if (item.msg.startsWith("Request " + baseUrl + "update_token")) {
                n++;
            }
        }
        return n;
    }

    /** Taps the notification: what it opens. */
    private static Intent tap(Notification notification) throws Exception {
        // Firing the content intent records the started activity in Robolectric, and nextStarted
        // returns it.
        notification.contentIntent.send();
        return nextStarted();
    }

    /** The shown match dialog with this partner's name, or null. */
    private static Dialog matchDialog(String partner) {
        // Dialogs that were shown and later dismissed are skipped; when several showing dialogs
        // carry the name, the last one is returned.
        Dialog match = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView name = dialog.findViewById(R.id.matchingDialog_partnerName_text);
            if (dialog.isShowing() && name != null && partner.equals(name.getText().toString())) {
                match = dialog;
            }
        }
        return match;
    }

    @Test
    public void refreshedTokenIsSentOnlyWhenItChanged() throws Exception {
        String user = "tok" + System.nanoTime();
        signIn(user, newUser(user, "m"), "m");
        final MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        final String token = "push-" + System.nanoTime();
        // push.token holds the token that the refresh is to report.
        System.setProperty("push.token", token);
        try {
            MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
            service.onTokenRefresh();
            // The first refresh with a new token stores it under "token" and sends exactly one
            // request.
            waitFor(() -> token.equals(prefs.GetStringPreferences("token", "")));
            assertEquals(1, tokenRequests());

            // A repeat with the same token sends nothing, and a new token after logging out sends
            // nothing either. The sleep and the idle give any stray request time to reach the log
            // before the count is checked.
            service.onTokenRefresh();
            prefs.SetBooleanPreferences("isLoggedIn", false);
            System.setProperty("push.token", token + "-new");
            service.onTokenRefresh();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, tokenRequests());
        } finally {
            System.clearProperty("push.token");
        }
    }

    @Test
    public void foregroundPushesShowTheMatchDialogAndMarkUnreadChats() throws Exception {
        String user = "fg" + System.nanoTime();
        signIn(user, newUser(user, "m"), "m");
        final MainActivity home = launch(MainActivity.class);
        final TextView loading = home.findViewById(R.id.mainActivity_loading_messages_textView);
        // The test waits until the swipe deck has cards or shows the no-users text, so the home
        // screen's first load is done before any push arrives.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.mainActivity_swipeDeck)).getChildCount() > 0
                || home.getString(R.string.no_users).equals(loading.getText().toString()));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // Type 1 in the foreground shows the match dialog for the username and posts no
        // notification.
        service.onMessageReceived(push("type", "1", "id", "77", "sender_id", "77", "username", "salma", "title", "", "body", "match"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(matchDialog("salma"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Type 2 with unread_conv 3 raises the static message counter to at least 3, switches the
        // toolbar chat icon to chat01, and still posts a notification whose id is the conv_id, 55.
        service.onMessageReceived(push("type", "2", "username", "salma", "conv_id", "55", "unread_conv", "3", "title", "t", "body", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseFragmentActivity.messagesCounter >= 3);
        ImageView chat = home.findViewById(R.id.toolbar_chat_image);
        assertEquals(R.drawable.chat01, shadowOf(chat.getDrawable()).getCreatedFromResId());
        assertNotNull(shadowOf(notifications).getNotification(55));
    }

    @Test
    public void backgroundPushesPostNotificationsThatOpenTheirScreens() throws Exception {
        String user = "bg" + System.nanoTime();
        signIn(user, newUser(user, "f"), "f");
        // activities that earlier tests of this JVM left started still count as on screen
        while (ApplicationLifecycleManager.isAppInForeground()) {
            new ApplicationLifecycleManager().onActivityStopped(null);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // In the background, a chat push posts under its conv_id, 1234. Its title is the fixed
        // prefix followed by the username, and its tap opens the conversation with the FcmObject.
        service.onMessageReceived(push("type", "2", "username", "ahmad", "conv_id", "1234", "sender_id", "9", "title", "x", "body", "hello"));
        Notification message = shadowOf(notifications).getNotification(1234);
        assertEquals("لديك رسالة من ahmad", String.valueOf(message.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("hello", String.valueOf(message.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = tap(message);
        assertEquals(StartConversationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1234", ((FcmObject) tap.getSerializableExtra("fcmObject")).getConv_id());

        // an offer notification is still there, untapped, when the match arrives
        service.onMessageReceived(push("type", "5", "internal-link", "original_subscription_popup", "title", "offer", "body", "b"));
        service.onMessageReceived(push("type", "1", "id", "9", "sender_id", "9", "username", "ahmad", "title", "", "body", "match"));
        Notification matched = shadowOf(notifications).getNotification(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                String.valueOf(matched.extras.getCharSequence(Notification.EXTRA_TITLE)));
        final Intent matchTap = tap(matched);
        assertEquals(MainActivity.class.getName(), matchTap.getComponent().getClassName());
        assertTrue(matchTap.getBooleanExtra("showMatchDialog", false));
        // Android replaces the updated extras; Robolectric's PendingIntent keeps the old ones beside the new
        matchTap.removeExtra("showSubscriptionDialog");
        assertEquals("ahmad", ((FcmObject) matchTap.getSerializableExtra("fcmObject")).getUsername());

        // Type 4 opens its external-link as an ACTION_VIEW intent.
        service.onMessageReceived(push("type", "4", "external-link", "https://example.com/news", "title", "news", "body", "b"));
        tap = tap(shadowOf(notifications).getNotification(0));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());

        // Type 5 with the subscription popup link opens the home screen with
        // showSubscriptionDialog.
        service.onMessageReceived(push("type", "5", "internal-link", "original_subscription_popup", "title", "offer", "body", "b"));
        tap = tap(shadowOf(notifications).getNotification(0));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasExtra("showSubscriptionDialog"));

        // Type 7 opens the home screen with neither dialog extra.
        service.onMessageReceived(push("type", "7", "title", "hi", "body", "b"));
        tap = tap(shadowOf(notifications).getNotification(0));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.hasExtra("showSubscriptionDialog") || tap.hasExtra("showMatchDialog"));

        int posted = shadowOf(notifications).size();
        // Type 3 posts nothing at all, neither under its conv_id nor under any other id.
        service.onMessageReceived(push("type", "3", "conv_id", "4321", "title", "x", "body", "b"));
        assertEquals(posted, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(4321));

        // the tapped match notification opens home with the match dialog (J53)
        new MySharedPreferences(RuntimeEnvironment.getApplication()).SetBooleanPreferences("offer_package_shown", true);
        MainActivity home = launch(MainActivity.class, matchTap);
        waitFor(() -> matchDialog("ahmad") != null);
        Dialog match = matchDialog("ahmad");
        // "Visit profile" starts PartnerProfile for a result, with profile_type "3" and user_id
        // taken from sender_id, here "9"; "continue browsing" closes the dialog.
        match.findViewById(R.id.matchingDialog_visitProfile_image).performClick();
        Intent profile = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PartnerProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("profile_type"));
        assertEquals("9", profile.getStringExtra("user_id"));
        match.findViewById(R.id.matchingDialog_continueBrowsing_text).performClick();
        assertFalse(match.isShowing());

        launch(MainActivity.class, matchTap);
        waitFor(() -> matchDialog("ahmad") != null);
        // On a second launch, "start conversation" opens the chat with receiver_id "9" and
        // dismisses the dialog.
        matchDialog("ahmad").findViewById(R.id.matchingDialog_startConversation_image).performClick();
        Intent chat = nextStarted();
        assertEquals(StartConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("receiver_id"));
        assertNull(matchDialog("ahmad"));
    }
}
