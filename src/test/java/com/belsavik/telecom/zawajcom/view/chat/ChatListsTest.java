/*
 * Tests of the ChatingActivity pages: conversations and matches at index 0, message requests at 1,
 * who liked me at 2, plus the search box. Each test creates fresh users through name and newUser
 * and builds server-side state with match, say, like and raw api calls. It then signs in, launches
 * the activity, polls views with waitFor, taps rows and inspects started intents, shown dialogs or
 * the server's answers. shownDialogWith is package-visible and static, so other tests in the
 * package can reuse it.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 matches and conversations, J28 search, J29 message requests, J30 who liked me. */
public class ChatListsTest extends ChatTestBase {

    @Test
    public void matchesAndConversationsAreListedAndOpenTheConversation() throws Exception {
        // Both a and b are matched, but only b writes. b therefore appears as a conversation
        // carrying a conv_id, while a appears only as a match.
        String meName = name("j27me"), aName = name("j27a"), bName = name("j27b");
        String me = newUser(meName, "m"), a = newUser(aName, "f"), b = newUser(bName, "f");
        match(me, a);
        match(me, b);
        String conv = say(b, me, "hello there").getString("conv_id");
        signIn(meName, me, "m");

        ChatingActivity activity = launch(ChatingActivity.class);
        final View list = page(activity, 0).getView();
        waitFor(() -> findText(list, aName) != null && findText(list, bName) != null);
        assertNotNull(findText(list, "hello there"));

        // The conversation row opens StartConversationActivity for a result. It carries a
        // MisyarObject whose id and conv_id are those returned by say.
        clickRow(list, bName);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StartConversationActivity.class.getName(), open.getComponent().getClassName());
        MisyarObject row = (MisyarObject) open.getSerializableExtra("misyarObject");
        assertEquals(b, row.getId());
        assertEquals(conv, row.getConv_id());

        // a has no messages, so its row hands over a MesyarMatchObject instead of a MisyarObject.
        clickRow(list, aName);
        open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(a, ((MesyarMatchObject) open.getSerializableExtra("mesyarMatchObject")).getId());
    }

    @Test
    public void conversationsLoadTheNextPageNearTheEnd() throws Exception {
        String meName = name("j27p");
        String me = newUser(meName, "m");
        // Twelve matched partners, each with one message, give twelve conversations, enough to
        // need a second page.
        for (int i = 0; i < 12; i++) {
            String p = newUser(name("j27p" + i + "x"), "f");
            match(me, p);
            say(p, me, "page message " + i);
        }
        signIn(meName, me, "m");

        ChatingActivity activity = launch(ChatingActivity.class);
        final RecyclerView list = page(activity, 0).getView().findViewById(R.id.chatingActivity_Conversation_RecycleView);
        // Eleven items are the matches row plus a first page of ten conversations. Scrolling to
        // position 10, the last item, must trigger the next page, giving 1 + 12 = 13.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // the matches row plus both pages of conversations
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void pushedMessagesReachTheShownConversationsAfterTheTabsAndATurn() throws Exception {
        String meName = name("j27t"), qName = name("j27tq");
        String me = newUser(meName, "m"), q = newUser(qName, "f");
        match(me, q);
        say(q, me, "earlier words");
        signIn(meName, me, "m");

        ActivityController<ChatingActivity> chats = Robolectric.buildActivity(ChatingActivity.class).setup();
        final View first = page(chats.get(), 0).getView();
        waitFor(() -> findText(first, qName) != null);
        // The tab buttons switch pages; index 3 yields no page. The push is then checked after
        // going back to the messages tab.
        chats.get().findViewById(R.id.who_liked_me_iv).performClick();
        assertNull(page(chats.get(), 3));
        chats.get().findViewById(R.id.messages_iv).performClick();
        pushShows(chats.get(), me, q, qName, "after the tabs");

        // recreate rebuilds the activity as on a configuration change, and the same push must
        // still reach the new instance's list.
        chats.recreate();
        pushShows(chats.get(), me, q, qName, "after turning");
    }

    /** The partner writes and the push comes; a tap on her row before the list is laid out again is let go. */
    private static void pushShows(ChatingActivity activity, String me, String q, String qName, String text) throws Exception {
        // Waits for the partner's row so the list has been filled before the push arrives.
        final View list = page(activity, 0).getView();
        waitFor(() -> findText(list, qName) != null);
        // frames come only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        // The push is built from the server's answer to the new message.
        ConversationTest.push(q, qName, say(q, me, text));
        // Idling the main looper runs the posted push handling. Frames stay paused, so the list is
        // not laid out again, and the row tap that follows must start no activity.
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(list, qName);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitFor(() -> findText(list, text) != null);
        // Frames are resumed, because the pause is static and would otherwise carry into later
        // calls.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void searchShowsMatchingConversationsOrNoResults() throws Exception {
        String meName = name("j28me"), xName = name("j28x"), yName = name("j28y");
        String me = newUser(meName, "m"), x = newUser(xName, "f"), y = newUser(yName, "f");
        match(me, x);
        match(me, y);
        say(x, me, "first words");
        say(y, me, "a note for you");
        signIn(meName, me, "m");

        ChatingActivity activity = launch(ChatingActivity.class);
        EditText box = activity.findViewById(R.id.chatingActivity_search_EditText);
        final RecyclerView results = activity.findViewById(R.id.chatingActivity_Search_RecycleView);
        View pager = activity.findViewById(R.id.chatingActivity_Conversation_viewPager);

        // The IME search action runs the search. While results are shown the conversation pager is
        // hidden, and the other partner must not appear.
        box.setText(xName);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findText(results, xName) != null);
        assertEquals(View.GONE, pager.getVisibility());
        assertNull(findText(results, yName));

        // a word inside a message finds it too, whatever its case
        box.setText("Note");
        // The search image is a second trigger. "Note" finds y through the text of the message "a
        // note for you", not through her name.
        activity.findViewById(R.id.chatingActivity_search_image).performClick();
        waitFor(() -> findText(results, yName) != null && findText(results, xName) == null);
        clickRow(results, yName);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(y, ((MisyarObject) open.getSerializableExtra("misyarObject")).getId());

        final View notFound = activity.findViewById(R.id.chatingActivity_Search_notfoundSearch_txt);
        // A nanoTime-based query matches nobody, so the not-found text must become visible.
        box.setText("nobody" + System.nanoTime());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);

        // Cancel restores the pager and hides both the results list and the not-found text,
        // synchronously.
        activity.findViewById(R.id.chatingActivity_CancelSearch_image).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, notFound.getVisibility());
    }

    @Test
    public void messageRequestsAreAcceptedOrRejected() throws Exception {
        String meName = name("j29me"), pName = name("j29p"), qName = name("j29q");
        String me = newUser(meName, "m"), p = newUser(pName, "f"), q = newUser(qName, "f");
        // Direct messages from unmatched users are what the requests page lists.
        api("send_direct_message", "user_id", p, "interest_user_id", me, "message", "hello");
        api("send_direct_message", "user_id", q, "interest_user_id", me, "message", "hi there");
        signIn(meName, me, "m");

        ChatingActivity activity = launch(ChatingActivity.class);
        activity.findViewById(R.id.messages_requests_iv).performClick();
        assertEquals(1, activity.getCurrentPagerId());
        final View list = page(activity, 1).getView();
        waitFor(() -> findText(list, pName) != null && findText(list, qName) != null);

        // Accepting removes the row, shows the done and match dialogs, and makes p appear in the
        // server's match list.
        rowOf(findText(list, pName)).findViewById(R.id.iv_accept).performClick();
        waitFor(() -> findText(list, pName) == null);
        assertTrue(shownDialogWith(R.id.doneDialog_ImageView));
        assertTrue(shownDialogWith(R.id.matchingDialog_yourName_text));
        assertTrue(api("get_matches_list_new", "user_id", me, "page_number", "1").toString().contains(pName));

        // Rejecting the last request removes it and shows the empty text. The server then returns
        // no direct messages for me.
        rowOf(findText(list, qName)).findViewById(R.id.iv_reject).performClick();
        final View empty = list.findViewById(R.id.noMessagesTv);
        waitFor(() -> findText(list, qName) == null && empty.getVisibility() == View.VISIBLE);
        assertEquals(0, api("get_direct_messages", "user_id", me, "page_number", "1").getJSONArray("message").length());
    }

    @Test
    public void acceptingARequestFromAUserWhoBlockedMeKeepsTheRowAndWarns() throws Exception {
        String meName = name("j29b"), pName = name("j29bp");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        api("send_direct_message", "user_id", p, "interest_user_id", me, "message", "hello");
        signIn(meName, me, "m");

        ChatingActivity activity = launch(ChatingActivity.class);
        final View list = page(activity, 1).getView();
        waitFor(() -> findText(list, pName) != null);
        // The report is sent after the list has loaded, so the row is on screen but accepting it
        // must now fail.
        api("report_user", "user_id", p, "reported_user_id", me, "conv_id", "", "report_message", "x", "report_type", "2");

        // Clears earlier toasts so that only a toast from this accept can end the wait.
        ShadowToast.reset();
        rowOf(findText(list, pName)).findViewById(R.id.iv_accept).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure is shown with the no-internet message, and the row stays.
        assertEquals(activity.getString(R.string.error_message_no_internet), ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(list, pName));
    }

    @Test
    public void requestAcceptedJustBeforeLeavingTheScreenIsKept() throws Exception {
        String meName = name("j29l"), pName = name("j29lp");
        String me = newUser(meName, "m"), p = newUser(pName, "f");
        api("send_direct_message", "user_id", p, "interest_user_id", me, "message", "hello");
        signIn(meName, me, "m");

        ActivityController<ChatingActivity> chats = Robolectric.buildActivity(ChatingActivity.class).setup();
        final View list = page(chats.get(), 1).getView();
        waitFor(() -> findText(list, pName) != null);
        // The accept is sent, and then the screen is left and destroyed before the reply can
        // arrive.
        rowOf(findText(list, pName)).findViewById(R.id.iv_accept).performClick();
        chats.get().findViewById(R.id.toolbar_back_image).performClick();
        chats.pause().stop().destroy();
        // the answer comes to the closed screen
        waitFor(() -> MessagesRequestsFragment.rvMesagesRequsts.isEnabled());
        assertTrue(api("get_matches_list_new", "user_id", me, "page_number", "1").toString().contains(pName));
    }

    @Test
    public void whoLikedMeIsLikedFromTheListOrIgnoredFromTheProfile() throws Exception {
        String meName = name("j30me"), pName = name("j30p"), qName = name("j30q");
        String me = newUser(meName, "m"), p = newUser(pName, "f"), q = newUser(qName, "f");
        like(p, me, "1");
        like(q, me, "1");
        signIn(meName, me, "m");

        // The whoLikedMe extra makes the activity open on page 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatingActivity.class).putExtra("whoLikedMe", true);
        ChatingActivity activity = launch(ChatingActivity.class, intent);
        assertEquals(2, activity.getCurrentPagerId());
        final View list = page(activity, 2).getView();
        waitFor(() -> findText(list, pName) != null && findText(list, qName) != null);

        // Liking from the list removes the row, shows the match dialog and creates the match on
        // the server.
        rowOf(findText(list, pName)).findViewById(R.id.recycleUserLikedMe_like_image).performClick();
        waitFor(() -> findText(list, pName) == null);
        assertTrue(shownDialogWith(R.id.matchingDialog_yourName_text));
        assertTrue(api("get_matches_list_new", "user_id", me, "page_number", "1").toString().contains(pName));

        // Tapping the row opens PartnerProfile for a result, with profile_type "4" and q's id.
        clickRow(list, qName);
        ShadowActivity.IntentForResult visit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("4", visit.intent.getStringExtra("profile_type"));
        assertEquals(q, visit.intent.getStringExtra("user_id"));
        // The profile is launched from that same intent; Ignore is tapped there, and its result is
        // handed back to ChatingActivity as if the profile had returned.
        Activity profile = launch(PartnerProfile.class, visit.intent);
        profile.findViewById(R.id.myProfile_Ignore_image).performClick();
        shadowOf(activity).receiveResult(visit.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

        // Once q is gone the list is empty, so its no-likes container must show and the server's
        // liked_me list is empty.
        final View empty = list.findViewById(R.id.whoLikedMeActivity_NoLikesTextsContainer_LinearLayout);
        waitFor(() -> findText(list, qName) == null && empty.getVisibility() == View.VISIBLE);
        assertEquals(0, api("liked_me", "user_id", me, "page_number", "1").getJSONArray("response").length());
    }

    /**
     * Scans every dialog shown so far and counts only those still showing that contain the view.
     * It returns false when none do.
     */
    static boolean shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return true;
            }
        }
        return false;
    }
}
