/*
 * Tests answering cards on Home: a drag or a button tap to like or ignore, the match dialog on a
 * mutual like, and the rewarded video once free likes run out. Each test builds a man and his
 * women with HomeTestBase.home, acts on the top card, and checks the deck's new top card and the
 * server's likes and suggestions through likersOf and suggestionsFor. Ad dialogs are counted by
 * adDialogs over all dialogs shown.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 like and ignore, J53 the match dialog, J17 the rewarded video. */
public class SwipeTest extends HomeTestBase {

    @Test
    public void swipeRightLikesAndTheXIgnores() throws Exception {
        home("swipe", 3);
        MainActivity home = launchHome();
        // A right drag past the threshold likes the card, and the deck moves on to w1.
        drag(home, true);
        waitFor(() -> topName(home).startsWith("swipew1_"));
        tapTop(home, R.id.mainActivity_ignore_image);
        assertTrue(topName(home).startsWith("swipew2_"));
        // w0 gets the like, w1 is ignored, and only w2 is left among the suggestions.
        waitFor(() -> likersOf(partners.get(0)).contains(me) && suggestionsFor(me).size() == 1);
        assertEquals(partners.get(2), suggestionsFor(me).get(0));
        assertFalse(likersOf(partners.get(1)).contains(me));
    }

    @Test
    public void swipingLeftIgnoresThePartnerOnTheCard() throws Exception {
        home("last", 2);
        MainActivity home = launchHome();
        drag(home, false);
        waitFor(() -> topName(home).startsWith("lastw1_"));
        drag(home, false);
        // Two left drags empty both the deck and the server's suggestions.
        waitFor(() -> deck(home).getChildCount() == 0);
        waitFor(() -> suggestionsFor(me).isEmpty());
    }

    @Test
    public void matchDialogOpensProfileOrConversationOrCloses() throws Exception {
        home("match", 2);
        for (String partner : partners) {
            // Each woman sends interest_type "1" to this user first, so each like from him is
            // mutual and opens the match dialog.
            api("interest", "user_id", partner, "interest_user_id", me, "interest_type", "1", "amw", "false");
        }
        MainActivity home = launchHome();
        tapTop(home, R.id.mainActivity_like_image);
        waitFor(() -> showing(R.id.matchingDialog_visitProfile_image));
        Dialog match = dialogWith(R.id.matchingDialog_visitProfile_image);
        assertEquals(myName, ((TextView) match.findViewById(R.id.matchingDialog_yourName_text)).getText().toString());
        assertTrue(((TextView) match.findViewById(R.id.matchingDialog_partnerName_text)).getText().toString().startsWith("matchw0_"));
        match.findViewById(R.id.matchingDialog_visitProfile_image).performClick();
        Intent profile = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PartnerProfile.class.getName(), profile.getComponent().getClassName());
        // Visiting the profile from the match dialog uses profile_type "3" and the partner's user
        // id.
        assertEquals("3", profile.getStringExtra("profile_type"));
        assertEquals(partners.get(0), profile.getStringExtra("user_id"));
        match.findViewById(R.id.matchingDialog_continueBrowsing_text).performClick();
        assertFalse(match.isShowing());

        tapTop(home, R.id.mainActivity_like_image);
        // The second mutual like shows the same dialog instance again.
        waitFor(() -> match.isShowing());
        match.findViewById(R.id.matchingDialog_startConversation_image).performClick();
        Intent chat = nextStarted();
        assertEquals(StartConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(partners.get(1), chat.getStringExtra("receiver_id"));
        assertFalse(match.isShowing());
    }

    @Test
    public void likesPastTheFreeQuotaPlayTheRewardedVideoWhichBuysMoreLikes() throws Exception {
        // Zero free likes on the server for users made by home(); the property is cleared in
        // finally once the users exist.
        System.setProperty("server.free.likes", "0");
        try {
            home("video", 3);
        } finally {
            System.clearProperty("server.free.likes");
        }
        MainActivity home = launchHome();
        tapTop(home, R.id.mainActivity_like_image);
        // The first like over the quota shows exactly one ad progress dialog, which closes once
        // the video has played.
        waitFor(() -> adDialogs() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        settle();
        tapTop(home, R.id.mainActivity_like_image);
        tapTop(home, R.id.mainActivity_like_image);
        waitFor(() -> likersOf(partners.get(2)).contains(me));
        settle();
        // Two more likes reach the server with no new ad dialog, so watching the video granted
        // further likes.
        assertEquals(1, adDialogs());
    }

    private static int adDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts every shown ProgressDialog whose message equals the fixed loading text.
            if (d instanceof ProgressDialog && "جار تحميل الاعلان".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
                n++;
            }
        }
        return n;
    }
}
