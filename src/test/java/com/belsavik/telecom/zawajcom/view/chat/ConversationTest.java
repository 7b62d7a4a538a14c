/*
 * Drives the conversation screen under Robolectric against the live server API. Each test creates
 * users with unique names, matches them, seeds messages through say, signs one user in and then
 * opens the chat through the chat list with openConversation. The order matters: users and matches
 * must exist before sign-in, and sign-in must come before the screen is opened. The tests then
 * read the message list, toasts, dialogs, started intents and the notification shadow. send,
 * endDialog and push are small drivers the tests share for typing, finding the end dialog and
 * delivering a chat push.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.fcm.MyFirebaseMessagingService;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 reading a conversation, J32 sending, J33 a message by push, J34 the partner's profile. */
public class ConversationTest extends ChatTestBase {

    /**
     * Twelve notes are seeded. The screen is expected to show ten of them plus a load-more row (11
     * items), with the newest note, "note l", visible. After the tap, the count of 12 matches all
     * twelve notes, and the oldest, "note a", can be found.
     */
    @Test
    public void conversationShowsTheLatestPageAndLoadsOlderMessages() throws Exception {
        String meName = name("j31me"), pName = name("j31p");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        match(me, p);
        // The loop runs 'a' through 'l' inclusive, which gives 12 messages, two more than the
        // first page holds.
        for (char c = 'a'; c <= 'l'; c++) {
            say(p, me, "note " + c);
        }
        signIn(meName, me, "m");

        StartConversationActivity conversation = openConversation(pName);
        assertEquals(pName, ((TextView) conversation.findViewById(R.id.toolbarStartConversation_partnerName_text)).getText().toString());
        final RecyclerView list = conversation.findViewById(R.id.comments_recycler_view);
        // ten messages and the load-more row
        waitFor(() -> list.getAdapter().getItemCount() == 11 && findText(list, "note l") != null);

        // Position 10 is the eleventh item, the load-more row. The RecyclerView binds only rows
        // near the viewport, so findViewById stays null until the scroll brings that row in.
        list.scrollToPosition(10);
        waitFor(() -> list.findViewById(R.id.comment_load_more_btn) != null);
        list.findViewById(R.id.comment_load_more_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Position 11 is the last of the twelve items, where the oldest note lands.
        list.scrollToPosition(11);
        waitFor(() -> findText(list, "note a") != null);
    }

    /**
     * There are two launches with no usable partner. Partner id "-1" with the name "admin" must
     * hide the input area and the settings icon, which leaves the chat read-only. An intent with
     * no partner_id at all must toast, finish the screen and start ChatingActivity.
     */
    @Test
    public void conversationWithoutAUsablePartnerIsReadOnlyOrLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn(name("j31r"), "1", "m");
        StartConversationActivity notice = launch(StartConversationActivity.class,
                new Intent(app, StartConversationActivity.class).putExtra("partner_id", "-1").putExtra("partner_username", "admin"));
        assertEquals(View.GONE, notice.findViewById(R.id.comments_add_container).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.toolbarStartConversation_ConversationSetting_image).getVisibility());

        // No partner_id extra is put at all, only a user name.
        StartConversationActivity broken = launch(StartConversationActivity.class,
                new Intent(app, StartConversationActivity.class).putExtra("partner_username", "nobody"));
        assertEquals("هاذا المستخدم لديه مشكله", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
        assertEquals(ChatingActivity.class.getName(), shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The count is checked as 1 right after send, without waiting, so the message must show before
     * the server answers. The conversation id comes later and must match the partner's newest
     * session row.
     */
    @Test
    public void firstMessageIsShownAtOnceAndGetsTheConversationId() throws Exception {
        String meName = name("j32me"), pName = name("j32p");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        match(me, p);
        signIn(meName, me, "m");

        final StartConversationActivity conversation = openConversation(pName);
        final RecyclerView list = conversation.findViewById(R.id.comments_recycler_view);
        send(conversation, "peace be upon you");
        assertEquals(1, list.getAdapter().getItemCount());

        // getConversationId is empty until the server's reply to the first message arrives.
        waitFor(() -> !conversation.getConversationId().isEmpty());
        // The sessions are read from the partner's side, and row 0 is taken as the new
        // conversation.
        JSONObject row = sessions(p).getJSONObject(0);
        assertEquals(conversation.getConversationId(), row.getString("conversation_id"));
        // last_message holds the text in the same encoded form that say sends, so it is compared
        // with SampleUtil.getEncodedString("peace be upon you") rather than the raw text.
        assertEquals(SampleUtil.getEncodedString("peace be upon you"), row.getString("last_message"));
        assertNotNull(findText(list, "peace be upon you"));

        // short words that happen to read as Base64 show as typed
        send(conversation, "Hi");
        send(conversation, "OK");
        waitFor(() -> findText(list, "Hi") != null && findText(list, "OK") != null);
    }

    /**
     * The first two texts are stopped on the device with a toast, and the count stays 0. While
     * server.free.chat is set, the first allowed message goes through. The second one brings up
     * the end-messages dialog and is taken back out of the list. After the partner unmatches, one
     * more send is refused with the server's toast, and the count stays at 1.
     */
    @Test
    public void phoneNumbersAndAddressesAreRefusedAndServerRefusalsUndoTheMessage() throws Exception {
        String meName = name("j32r"), pName = name("j32rp");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        match(me, p);
        signIn(meName, me, "m");
        final StartConversationActivity conversation = openConversation(pName);
        final RecyclerView list = conversation.findViewById(R.id.comments_recycler_view);

        // "room 1234" later passes while this text is refused, so the phone check does not reject
        // every digit.
        send(conversation, "call 05 55 123");
        assertEquals("ادخال رقم الهاتف غير مسموح", ShadowToast.getTextOfLatestToast());
        send(conversation, "write to me@mail");
        assertEquals("إدخال البريد الإالكتروني غير مسموح", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        // The property is cleared in finally so a failed step cannot leave it set for later tests
        // in the same JVM.
        System.setProperty("server.free.chat", "1");
        try {
            send(conversation, "room 1234");
            // The wait ensures the second send starts only after the first was saved and has its
            // conversation id.
            waitFor(() -> !conversation.getConversationId().isEmpty());
            send(conversation, "and one more");
            waitFor(() -> endDialog() != null);
            // Count 1 means the refused second message was removed from the list again.
            assertEquals(1, list.getAdapter().getItemCount());
            endDialog().findViewById(R.id.dialogEndMessages_done_ImageView).performClick();
            // endDialog gives null once no showing dialog has the done button, which confirms the
            // tap closed the dialog.
            assertNull(endDialog());
        } finally {
            System.clearProperty("server.free.chat");
        }
        // The server's last message is still the first one, so the refused message was not stored.
        assertEquals(SampleUtil.getEncodedString("room 1234"), sessions(me).getJSONObject(0).getString("last_message"));

        // The partner ends the match, and the call passes the conversation id.
        api("un_match_user", "user_id", p, "interest_user_id", me, "conv_id", conversation.getConversationId());
        // The reset ensures the wait below is met only by a toast from this send and not by the
        // earlier refusal toasts.
        ShadowToast.reset();
        send(conversation, "still there");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("you can only write to your matches", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * A push from p, whose chat is open, must be added to the list with no notification. A push
     * from q, whose chat is not open, must produce exactly one notification and leave the list at
     * two items.
     */
    @Test
    public void pushedMessageOfTheOpenConversationAppearsWithoutNotification() throws Exception {
        String meName = name("j33me"), pName = name("j33p"), qName = name("j33q");
        String me = newUser(meName, "m"), p = newUser(pName, "f"), q = newUser(qName, "f");
        match(me, p);
        match(me, q);
        say(p, me, "first");
        // Seeding q's message before sign-in gives the user a second conversation that stays in
        // the background.
        say(q, me, "elsewhere");
        signIn(meName, me, "m");
        StartConversationActivity conversation = openConversation(pName);
        final RecyclerView list = conversation.findViewById(R.id.comments_recycler_view);
        // The wait for the first message ensures the later count of 2 can come only from the push.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // say returns the saved row, and push copies its message, date, conv_id and chat_id into
        // the payload.
        push(p, pName, say(p, me, "are you there"));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && findText(list, "are you there") != null);
        assertEquals(0, shadowOf(notifications).size());

        // a message of another conversation is notified, not shown here
        push(q, qName, say(q, me, "from the other chat"));
        // Waiting for the notification first makes the unchanged count of 2 meaningful, since q's
        // push has already been handled.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * A tap on the toolbar avatar must start the profile screen for result with profile_type "3"
     * and p's id. Launching that intent must show p's name somewhere in the window.
     */
    @Test
    public void partnerProfileOpensFromTheAvatar() throws Exception {
        String meName = name("j34me"), pName = name("j34p");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        match(me, p);
        say(p, me, "look at my profile");
        signIn(meName, me, "m");
        StartConversationActivity conversation = openConversation(pName);

        conversation.findViewById(R.id.toolbarStartConversation_partnerImage_image).performClick();
        Intent visit = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertEquals("3", visit.getStringExtra("profile_type"));
        assertEquals(p, visit.getStringExtra("user_id"));
        final PartnerProfile profile = launch(PartnerProfile.class, visit);
        waitFor(() -> findText(profile.getWindow().getDecorView(), pName) != null);
    }

    /**
     * Types the text and taps send without waiting, so callers wait for any server effect
     * themselves.
     */
    static void send(StartConversationActivity conversation, String text) {
        ((EditText) conversation.findViewById(R.id.comment_edt)).setText(text);
        conversation.findViewById(R.id.comment_btn).performClick();
    }

    /**
     * The shown-dialogs list can still hold dialogs that were dismissed, so only one that is
     * showing and has the done button counts. Null means no such dialog is open.
     */
    static Dialog endDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogEndMessages_done_ImageView) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Delivers the chat push the server's messaging sends for the saved message, as the host would. */
    static void push(String senderId, String senderName, JSONObject saved) throws Exception {
        // The sender's name serves as both body and username, and the title is left empty.
        // unread_conv is fixed at "1".
        Map<String, String> data = new HashMap<>();
        data.put("type", "2");
        data.put("title", "");
        data.put("body", senderName);
        data.put("sender_id", senderId);
        data.put("username", senderName);
        data.put("message", saved.getString("message"));
        data.put("date", saved.getString("date"));
        data.put("conv_id", saved.getString("conv_id"));
        data.put("chat_id", saved.getString("chat_id"));
        data.put("unread_conv", "1");
        // A fresh service is built and created on each call, and onMessageReceived is called on it
        // directly on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("server", data));
    }
}
