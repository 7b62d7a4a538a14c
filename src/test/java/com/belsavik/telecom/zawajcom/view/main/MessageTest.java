/*
 * Tests sending a direct message from a Home card and opening a card's full profile. Users are
 * built through HomeTestBase.home. Messages go through the send dialog found by dialogWith, and
 * are checked in the partner's inbox on the server. Profile tests take the activity Home starts
 * for a result, run the PartnerProfile from it or make up its answer, and feed the result back to
 * Home with receiveResult. The quota test pauses the Choreographer so that only idleFor moves the
 * countdown's clock.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 a direct message from a card; J16 a card's full profile and its result. */
public class MessageTest extends HomeTestBase {

    @Test
    public void directMessageFromACard() throws Exception {
        home("ring", 2);
        MainActivity home = launchHome();
        // The card counts messages left; it must first show "3" and drop to "2" after one send.
        waitFor(() -> "3".equals(((TextView) top(home).findViewById(R.id.tvRemainingMessages)).getText().toString()));
        tapTop(home, R.id.mainActivity_newMessage_image);
        waitFor(() -> showing(R.id.sendDialog_message_edittext));
        Dialog send = dialogWith(R.id.sendDialog_message_edittext);
        assertTrue(((TextView) send.findViewById(R.id.sendDialog_userName)).getText().toString().startsWith("ringw0_"));
        ((EditText) send.findViewById(R.id.sendDialog_message_edittext)).setText("hello there");
        send.findViewById(R.id.sendDialog_ivSend).performClick();
        waitFor(() -> showing(R.id.doneDialog_ImageView));
        dialogWith(R.id.doneDialog_ImageView).findViewById(R.id.doneDialog_ImageView).performClick();
        assertFalse(showing(R.id.doneDialog_ImageView));
        assertEquals("2", ((TextView) top(home).findViewById(R.id.tvRemainingMessages)).getText().toString());
        JSONArray inbox = api("get_direct_messages", "user_id", partners.get(0), "page_number", "1").getJSONArray("message");
        // The partner's inbox lists this user first, with the text just sent.
        assertEquals(me, inbox.getJSONObject(0).getString("id"));
        assertEquals("hello there", inbox.getJSONObject(0).getString("last_message"));

        tapTop(home, R.id.mainActivity_newMessage_image);
        // A second tap on the same card shows the "already messaged" indicator instead of the send
        // dialog.
        assertTrue(showing(R.id.iv_done_privint));
    }

    @Test
    public void noMessagesLeftOffersTheUpgradeWithACountdown() throws Exception {
        // Zero free messages on the server for users made by home(); the property is cleared in
        // finally once the users exist.
        System.setProperty("server.free.messages", "0");
        try {
            home("quota", 1);
        } finally {
            System.clearProperty("server.free.messages");
        }
        MainActivity home = launchHome();
        // the countdown ticks every millisecond; frames must not move the clock by themselves
        ShadowChoreographer.setPaused(true);
        tapTop(home, R.id.mainActivity_newMessage_image);
        waitFor(() -> showing(R.id.packageDialog_time_text));
        TextView countdown = dialogWith(R.id.packageDialog_time_text).findViewById(R.id.packageDialog_time_text);
        String first = countdown.getText().toString();
        // The countdown starts just under 24 hours, shown as 23:59 and two digits of seconds.
        assertTrue(first, first.matches("23:59:\\d\\d"));
        // Moving the main looper past one second must change the text.
        shadowOf(Looper.getMainLooper()).idleFor(1001, TimeUnit.MILLISECONDS);
        assertNotEquals(first, countdown.getText().toString());
        assertFalse(showing(R.id.sendDialog_message_edittext));

        // the user leaves Home: the countdown stops with it
        pressBackAndLeave(home);
        String left = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(1001, TimeUnit.MILLISECONDS);
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void fullProfileLikeAndIgnoreComeBackToTheDeck() throws Exception {
        home("open", 3);
        MainActivity home = launchHome();
        answerFromProfile(home, R.id.myProfile_like_image);
        // A like from the profile moves the deck on to w1, and an ignore moves it to w2.
        assertTrue(topName(home).startsWith("openw1_"));
        answerFromProfile(home, R.id.myProfile_Ignore_image);
        assertTrue(topName(home).startsWith("openw2_"));
        // The server then holds the like for w0 and has only w2 left to suggest.
        waitFor(() -> likersOf(partners.get(0)).contains(me) && suggestionsFor(me).size() == 1);
        assertFalse(likersOf(partners.get(1)).contains(me));
    }

    @Test
    public void messageSentFromTheProfileMarksTheCard() throws Exception {
        home("mark", 3);
        MainActivity home = launchHome();
        top(home).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Returns "ring" as the profile's result without opening it; Home must then mark the card
        // as messaged.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ring"));
        tapTop(home, R.id.mainActivity_newMessage_image);
        assertTrue(showing(R.id.iv_done_privint));
    }

    /** Taps the top card, opens its profile as Home asks and sends the tapped button's answer back. */
    private void answerFromProfile(MainActivity home, int button) throws Exception {
        top(home).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // A card tap asks for the profile with request code 1 and profile_type "1"; the match
        // dialog uses "3".
        assertEquals(1, opened.requestCode);
        assertEquals("1", opened.intent.getStringExtra("profile_type"));
        PartnerProfile profile = launch(PartnerProfile.class, opened.intent);
        profile.findViewById(button).performClick();
        assertTrue(profile.isFinishing());
        // Passes the profile's own result code and intent back to Home, the way the framework
        // would on finish.
        shadowOf(home).receiveResult(opened.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
    }
}
