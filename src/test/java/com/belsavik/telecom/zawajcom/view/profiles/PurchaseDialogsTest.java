/*
 * Drives a partner's profile, opened by a man whose direct messages are used up, into the upgrade
 * dialog, and follows its two purchase paths through a billing client that the store refuses.
 * profileWithNoMessagesLeft must run first in each test. It pauses frames, creates the users,
 * signs the man in and leaves the upgrade dialog as the latest dialog, where each test picks it
 * up. Each path ends by checking the same three things: no pending purchase is stored,
 * BillingService was never started, and the server still reports the unchanged package or message
 * count. me() and billingServiceStarted() read the shared app state that those checks need.
 */
package com.belsavik.telecom.zawajcom.view.profiles;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.vending.billing.BillingService;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 the purchase dialog and J26 the ring offers dialog, reached from a partner's profile when the direct
 * messages have run out. The billing client here has no store: a purchase goes up to the store's refusal.
 */
public class PurchaseDialogsTest extends AppTestBase {

    /** A signed-in man who has used up today's direct messages, on the profile of a woman (as Home opens it). */
    public static PartnerProfile profileWithNoMessagesLeft(String tag) throws Exception {
        // the upgrade dialog counts down by the millisecond: frames come only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        // The tag prefixes every username, so each call creates its own users and repeated runs
        // never clash on a name.
        String me = newUser(tag + "m", "m");
        // Sends three messages to three newly created women; the ring offers test later expects
        // "0" remaining messages, so three is enough to use up the allowance.
        for (int i = 0; i < 3; i++) {
            api("send_direct_message", "user_id", me, "interest_user_id", newUser(tag + "o" + i, "f"), "message", "hi");
        }
        // Builds the partner by hand, with an empty main image, as the extra that PartnerProfile
        // reads under "partner_object".
        MisyarObject her = new MisyarObject();
        her.setId(newUser(tag + "f", "f"));
        her.setUsername(tag + "f");
        her.setMain_image("");
        // Sign-in happens after the messages are sent and before launch, so the profile opens as
        // the man; me() later reads his id back from preferences.
        signIn(tag + "m", me, "m");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerProfile.class);
        intent.putExtra("partner_object", her);
        intent.putExtra("profile_type", "1");
        PartnerProfile profile = launch(PartnerProfile.class, intent);
        // With no messages left, tapping the ring image opens the upgrade dialog rather than a
        // message screen.
        profile.findViewById(R.id.myProfile_Ring_image).performClick();
        // Waits for a showing dialog that holds the upgrade image, so the caller can take it from
        // ShadowDialog.getLatestDialog() without telling it apart from other dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.packageDialog_upgradepackage_image) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    /**
     * Returns the signed-in user's id from the "user_id" preference, or "" if none is stored.
     */
    private static String me() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication()).GetStringPreferences("user_id", "");
    }

    /**
     * Looks through every service started on the application; an intent without a component is
     * skipped, so only an explicit start of BillingService counts.
     */
    private static boolean billingServiceStarted() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(BillingService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the upgrade button to the purchase dialog, checks its packages and its two links,
     * then continues with a package and expects the refusal to change nothing.
     */
    @Test
    public void upgradeOpensThePackagesFromTheServerAndTheStoreRefuses() throws Exception {
        final PartnerProfile profile = profileWithNoMessagesLeft("pd" + System.nanoTime());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        TextView countdown = upgrade.findViewById(R.id.packageDialog_time_text);
        // The countdown is ready once it reads as three two-digit groups, such as "05:12:09";
        // tapping earlier could race its first update.
        waitFor(() -> countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        upgrade.findViewById(R.id.packageDialog_upgradepackage_image).performClick();
        // The upgrade dialog closes right away on the tap, before the purchase dialog appears.
        assertFalse(upgrade.isShowing());
        // A one-element array lets the lambda keep the fragment it found, since a captured local
        // must be effectively final.
        final DialogFragment[] purchase = new DialogFragment[1];
        // The purchase dialog is a DialogFragment added under the tag "dialog"; the fragment, its
        // Dialog and its showing state all appear in turn, so all three are checked.
        waitFor(() -> (purchase[0] = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && purchase[0].getDialog() != null && purchase[0].getDialog().isShowing());
        Dialog dialog = purchase[0].getDialog();
        ViewPager packages = dialog.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager);
        // Four packages come from the server, one page each.
        assertEquals(4, packages.getAdapter().getCount());
        assertEquals("5 direct messages a day",
                ((TextView) dialog.findViewById(R.id.mesyarkomPurchaseDialog_Features_textView)).getText().toString());

        // the terms and the privacy policy links
        TextView terms = dialog.findViewById(R.id.termsOfPurchase);
        // The terms text carries exactly two clickable spans: the first opens the terms and the
        // second the privacy policy.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Calls the span's onClick directly instead of simulating a touch on the text.
        links[0].onClick(terms);
        Intent started = nextStarted();
        assertEquals(TermsAndConditionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Constants.ScreenType.TermsAndConditions, started.getSerializableExtra("screenType"));
        links[1].onClick(terms);
        assertEquals(Constants.ScreenType.PrivacyAndPolicy, nextStarted().getSerializableExtra("screenType"));

        // continue: the store refuses, so nothing is pending, nothing is credited and no service runs
        packages.setCurrentItem(1);
        // Continues with the second package (page index 1) selected.
        dialog.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image).performClick();
        waitFor(() -> !dialog.isShowing());
        // No pending purchase is stored for the profile after the refusal.
        assertNull(PendingPurchase.getPendingPurchase(profile, true));
        assertFalse(billingServiceStarted());
        // The user's package type on the server is still "1", so nothing was credited.
        assertEquals("1", api("check_subscription_status", "user_id", me())
                .getJSONObject("user_data").getString("packages_type"));
    }

    @Test
    public void moreMessagesListsTheRingOffersAndTheStoreRefuses() throws Exception {
        final PartnerProfile profile = profileWithNoMessagesLeft("ro" + System.nanoTime());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.packageDialog_moreRings_text).performClick();
        assertFalse(upgrade.isShowing());
        // The offers dialog is recognised by its rv_offers list, not by its showing state.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_offers) != null);
        final Dialog offers = ShadowDialog.getLatestDialog();
        final RecyclerView list = offers.findViewById(R.id.rv_offers);
        // Three offers are expected; the list fills after the dialog opens, so the test waits for
        // all three rows.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("$0.99", ((TextView) list.getChildAt(0).findViewById(R.id.txt_offer_price)).getText().toString());
        // Tries to buy the second offer through its price image.
        list.getChildAt(1).findViewById(R.id.img_offer_price).performClick();
        waitFor(() -> true);
        assertNull(PendingPurchase.getPendingPurchase(profile, true));
        assertFalse(billingServiceStarted());
        // The count stays at "0" after the refusal, the count left by the three messages sent in
        // setup.
        assertEquals("0", api("check_remaining_messages", "user_id", me()).getString("remaining_messages"));
        offers.findViewById(R.id.img_cancel).performClick();
        assertFalse(offers.isShowing());

        // "I will wait" only closes the upgrade dialog
        profile.findViewById(R.id.myProfile_Ring_image).performClick();
        // Tapping the ring again shows the same upgrade dialog object again, not a new one, so
        // identity with upgrade is part of the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() == upgrade && upgrade.isShowing());
        upgrade.findViewById(R.id.packageDialog_iwillWait_image).performClick();
        assertFalse(upgrade.isShowing());
        assertFalse(profile.isFinishing());

        // the user leaves the profile: the countdown stops with it
        TextView countdown = upgrade.findViewById(R.id.packageDialog_time_text);
        // The countdown view is taken before leaving, because the dialog's views stay reachable
        // after the activity goes.
        pressBackAndLeave(profile);
        String left = countdown.getText().toString();
        // Runs the main looper 1001 ms, just over one second, so a running countdown would have
        // changed its text at least once.
        shadowOf(Looper.getMainLooper()).idleFor(1001, TimeUnit.MILLISECONDS);
        assertEquals(left, countdown.getText().toString());
    }
}
