/*
 * Tests what Home does on entry: the boost dialog, the special offer popup, and the session and
 * forced-update checks. Each test builds a user with HomeTestBase.home, sets preferences or system
 * properties, launches Home and finds the dialogs by a view they hold. Purchases are followed up
 * by checking that no PendingPurchase is left after settle(). The session checks are controlled
 * through the private static MainActivity.sLastEntered, which enterAfterHalfAnHour moves back by
 * reflection, and the server's last_login value shows whether a check ran.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 the boost dialog, J19 the special offer, J20 the checks on entering Home. */
public class EntryTest extends HomeTestBase {

    @Test
    public void boostDialogBuysThroughTheStoreWhichRefuses() throws Exception {
        home("boost", 0);
        MainActivity home = launchHome();
        // Waits until Home has stored the subscription as "1" before opening boost, because the
        // dialog's premium layout depends on that value.
        waitFor(() -> "1".equals(prefs().GetStringPreferences("user_subscription", "")));
        home.findViewById(R.id.toolbar_boost).performClick();
        Dialog boost = dialogWith(R.id.boost);
        assertTrue(boost.isShowing());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.premium_layout).getVisibility());
        boost.findViewById(R.id.boost).performClick();
        assertFalse(boost.isShowing());
        settle();
        // The store refuses the purchase, and after settling no pending purchase is recorded.
        assertFalse(PendingPurchase.exists(home));

        // With the subscription stored as "5", the same dialog hides the premium layout.
        prefs().SetStringPreferences("user_subscription", "5");
        home.findViewById(R.id.toolbar_boost).performClick();
        boost = dialogWith(R.id.boost);
        assertEquals(View.GONE, boost.findViewById(R.id.premium_layout).getVisibility());
        boost.findViewById(R.id.close).performClick();
        assertFalse(boost.isShowing());
    }

    @Test
    public void specialOfferShowsTheServerContentAndBuyGoesToTheStore() throws Exception {
        home("offer", 0);
        // HomeTestBase.home marks the offer as already shown, so it is reset here to let the popup
        // appear.
        prefs().SetBooleanPreferences("offer_package_shown", false);
        MainActivity home = launchHome();
        waitFor(() -> showing(R.id.buy));
        Dialog offer = dialogWith(R.id.buy);
        // The offer dialog cannot be cancelled; it only closes through its buttons.
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals("Special offer", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertEquals("Platinum package for 29.99", ((TextView) offer.findViewById(R.id.description)).getText().toString());
        offer.findViewById(R.id.buy).performClick();
        assertFalse(offer.isShowing());
        // After buy, the server must stop asking for the popup for this user.
        waitFor(() -> !api("get_custom_popup_content", "user_id", me).getBoolean("showDialog"));
        settle();
        assertFalse(PendingPurchase.exists(home));
    }

    @Test
    public void specialOfferCancelledIsNotShownAgain() throws Exception {
        home("later", 0);
        prefs().SetBooleanPreferences("offer_package_shown", false);
        launchHome();
        waitFor(() -> showing(R.id.cancel));
        dialogWith(R.id.cancel).findViewById(R.id.cancel).performClick();
        assertFalse(showing(R.id.cancel));
        // Cancel stores offer_package_shown, which keeps the offer from showing on later visits.
        assertTrue(prefs().GetBooleanPreferences("offer_package_shown", false));
        waitFor(() -> !api("get_custom_popup_content", "user_id", me).getBoolean("showDialog"));
    }

    @Test
    public void specialOfferAnsweredAfterHomeIsLeftWaitsForTheNextVisit() throws Exception {
        home("left", 0);
        prefs().SetBooleanPreferences("offer_package_shown", false);
        // Home is opened and left again before any answer reaches it
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        // Calls create, start and resume directly instead of launch(), so that Home is left before
        // the offer answer is handled.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnCreate(home, null);
        android.callActivityOnStart(home);
        android.callActivityOnResume(home);
        pressBackAndLeave(home);
        settle();
        assertFalse(showing(R.id.buy));
        // An answer that arrives after Home is gone must neither show the dialog nor mark the
        // offer as shown.
        assertFalse(prefs().GetBooleanPreferences("offer_package_shown", false));
    }

    @Test
    public void enteringHomeChecksTheSessionAndForcesAnUpdate() throws Exception {
        home("force", 0);
        // Reads last_login before entering, so that a change shows the session check ran.
        String before = lastLogin(me);
        // A short pause before entry, so that a new last_login can differ from the value read just
        // above.
        Thread.sleep(5);
        enterAfterHalfAnHour();
        // The property is set only around launchHome and cleared in finally, so later tests do not
        // see a forced update.
        System.setProperty("server.force.update", "true");
        try {
            launchHome();
            waitFor(() -> showing(R.id.dialogForceUpdate_visitStore_ImageView));
        } finally {
            System.clearProperty("server.force.update");
        }
        Dialog update = dialogWith(R.id.dialogForceUpdate_visitStore_ImageView);
        // The update dialog cannot be cancelled.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.dialogForceUpdate_visitStore_ImageView).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Visiting the store opens the market details page for this application's own package
        // name.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        waitFor(() -> !lastLogin(me).equals(before));
    }

    @Test
    public void checksRunOnlyOnceInHalfAnHour() throws Exception {
        home("once", 0);
        // The first launch after the half hour runs the checks and records the entry time, so the
        // second launch falls within 30 minutes.
        enterAfterHalfAnHour();
        launchHome();
        settle();
        String before = lastLogin(me);
        Thread.sleep(5);
        System.setProperty("server.force.update", "true");
        try {
            launchHome();
            settle();
        } finally {
            System.clearProperty("server.force.update");
        }
        // Even with a forced update requested, the second launch shows no update dialog and does
        // not change last_login.
        assertFalse(showing(R.id.dialogForceUpdate_visitStore_ImageView));
        assertEquals(before, lastLogin(me));
    }

    private static String lastLogin(String userId) throws Exception {
        return api("get_profile_details", "user_id", userId).getJSONObject("result").getJSONObject("user_data").getString("last_login");
    }

    /** Home runs its entry checks again when the last entry is more than 30 minutes old. */
    private static void enterAfterHalfAnHour() throws Exception {
        Field last = MainActivity.class.getDeclaredField("sLastEntered");
        last.setAccessible(true);
        // 31 * 60 * 1000 = 1,860,000 ms, one minute past the 30-minute limit. The field is static,
        // so it is set on null.
        last.setLong(null, System.currentTimeMillis() - 31 * 60 * 1000L);
    }
}
