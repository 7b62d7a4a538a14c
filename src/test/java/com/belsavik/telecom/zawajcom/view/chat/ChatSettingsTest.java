/*
 * Tests of the ChatSettingsActivity actions, deleting, muting, unmatching and blocking, each
 * reached from an open conversation. choose opens the settings through the conversation toolbar,
 * taps one button and feeds the settings' result back into the conversation. The test then waits
 * for the matching toast and checks the server's sessions or matches. Most tests start with
 * openChatWithPartner, which fills the me, p and pName fields the assertions read.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Activity;
import android.content.Intent;

import com.belsavik.telecom.zawajcom.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 deleting a conversation, J36 muting and unmuting, J37 unmatching, J38 blocking, from ChatSettingsActivity. */
public class ChatSettingsTest extends ChatTestBase {

    /**
     * Set by openChatWithPartner. JUnit makes a new instance for each test, so values never carry
     * between tests.
     */
    private String me, p, pName;

    /**
     * Matches the pair and has p write first, so a conversation already exists on the server
     * before it is opened.
     */
    private StartConversationActivity openChatWithPartner(String prefix) throws Exception {
        String meName = name(prefix + "me");
        pName = name(prefix + "p");
        me = newUser(meName, "m");
        p = newUser(pName, "f");
        match(me, p);
        say(p, me, "hello from " + prefix);
        signIn(meName, me, "m");
        return openConversation(pName);
    }

    /** Opens the settings from the toolbar, taps the button, and hands the settings' result back. */
    static void choose(StartConversationActivity conversation, int buttonId) {
        // Clears old toasts so that the check after this action sees only its own toast.
        ShadowToast.reset();
        conversation.findViewById(R.id.toolbarStartConversation_ConversationSetting_image).performClick();
        Intent intent = shadowOf(conversation).getNextStartedActivityForResult().intent;
        Activity settings = launch(ChatSettingsActivity.class, intent);
        settings.findViewById(buttonId).performClick();
        // Every settings button must close the settings screen.
        assertTrue(settings.isFinishing());
        // Handing the result back is what makes the conversation act on the chosen button.
        shadowOf(conversation).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    /**
     * Polls until the latest toast equals the text exactly. An earlier matching toast does not
     * count once a later one replaces it.
     */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingTheConversationEmptiesItForMeOnly() throws Exception {
        StartConversationActivity conversation = openChatWithPartner("j35");
        choose(conversation, R.id.iv_clear_chat);
        waitForToast("تم حذف المحادثه");
        assertTrue(conversation.isFinishing());
        // Deletion is one-sided: my sessions are empty while p still has one.
        assertEquals(0, sessions(me).length());
        assertEquals(1, sessions(p).length());
    }

    @Test
    public void mutingTogglesTheConversationsNotifications() throws Exception {
        StartConversationActivity conversation = openChatWithPartner("j36");
        choose(conversation, R.id.iv_stop_notification);
        waitForToast("notifications of this conversation are muted");
        // The server's mute_conv is "2" after muting; the second choose toggles it back to "1".
        assertEquals("2", sessions(me).getJSONObject(0).getString("mute_conv"));

        choose(conversation, R.id.iv_stop_notification);
        waitForToast("notifications of this conversation are on");
        assertEquals("1", sessions(me).getJSONObject(0).getString("mute_conv"));
    }

    @Test
    public void mutingWarnsBeforeTheFirstMessageAndMutesAfterIt() throws Exception {
        String meName = name("j36n"), pName = name("j36np");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        match(me, p);
        signIn(meName, me, "m");
        // from the matches strip
        StartConversationActivity conversation = openConversation(pName);
        choose(conversation, R.id.iv_stop_notification);
        assertEquals("لا يوجد لديك محادثه بعد", ShadowToast.getTextOfLatestToast());
        assertFalse(conversation.isFinishing());

        // as the match dialog's "start conversation" opens it, then the first message
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartConversationActivity.class)
                .putExtra("receiver_id", p).putExtra("reciever_username", pName).putExtra("image", "");
        // Launched with the same extras that the match dialog's start conversation uses.
        final StartConversationActivity started = launch(StartConversationActivity.class, intent);
        choose(started, R.id.iv_stop_notification);
        assertEquals("لا يوجد لديك محادثه بعد", ShadowToast.getTextOfLatestToast());
        ConversationTest.send(started, "hello");
        // The conversation id is filled in only after the first message is sent. After that,
        // muting works and mute_conv becomes "2".
        waitFor(() -> !started.getConversationId().isEmpty());
        choose(started, R.id.iv_stop_notification);
        waitForToast("notifications of this conversation are muted");
        assertEquals("2", sessions(me).getJSONObject(0).getString("mute_conv"));
    }

    @Test
    public void unmatchingEndsTheMatchAndTheConversation() throws Exception {
        StartConversationActivity conversation = openChatWithPartner("j37");
        // Unmatching closes the screen and removes the session and the match on both sides.
        choose(conversation, R.id.iv_clear_match);
        waitForToast("تم إلغاء التطابق مع " + pName);
        assertTrue(conversation.isFinishing());
        assertEquals(0, sessions(me).length());
        assertEquals(0, api("get_matches_list_new", "user_id", me, "page_number", "1").getJSONArray("response").length());
        assertEquals(0, api("get_matches_list_new", "user_id", p, "page_number", "1").getJSONArray("response").length());
    }

    @Test
    public void blockingReportsThePartnerAndKeepsTheChatOpen() throws Exception {
        StartConversationActivity conversation = openChatWithPartner("j38");
        // Blocking keeps the screen open, adds p to my blocked list and removes my sessions.
        choose(conversation, R.id.iv_block_user);
        waitForToast("تم تقديم بلاغ عن " + pName);
        assertFalse(conversation.isFinishing());
        assertTrue(api("blocked_users", "user_id", me).toString().contains(pName));
        assertEquals(0, sessions(me).length());
    }
}
