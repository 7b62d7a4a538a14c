/*
 * Replaces the store's billing service with PaidStore, an in-process IInAppBillingService bound
 * for the vending bind intent. It also swaps the checkout Billing's purchase verifier for one that
 * accepts every purchase, so the app's purchase flows run end to end against the test server. Each
 * test opens a screen and either drives a purchase or leaves an owned purchase in the store. Where
 * a buy screen is opened, the test answers it through the activity result. It then runs the
 * BillingService that the app started and checks the server's subscription or message counts, the
 * saved preferences and the message the screen shows. PendingPurchase connects the steps: each
 * test starts with none, the screen saves one once the store has answered, and it is cleared once
 * the server credits it.
 */
package com.belsavik.telecom.zawajcom.vending;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.SampleApplication;
import com.belsavik.telecom.zawajcom.vending.billing.BillingService;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;
import com.belsavik.telecom.zawajcom.view.profiles.PurchaseDialogsTest;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J54 a purchase through the billing client, credited by BillingService on the server, and J55 restoring owned
 * subscriptions. The device has no store, so these tests bind the billing client (checkout, the real library) to
 * a store of their own that sells everything, and accept its purchases unsigned.
 */
public class BillingTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new store is made before each test, so asked, owned and consumed start empty or at zero.
     */
    private PaidStore store;

    /** A store that sells whatever it is asked for; it answers "owned" for the purchases listed in it. */
    static class PaidStore extends IInAppBillingService.Stub {
        final List<String> asked = new ArrayList<>();
        final List<String> owned = new ArrayList<>();
        final List<String> ownedTypes = new ArrayList<>();
        int consumed;

        /**
         * Builds purchase JSON in the store's format, with the token used both in the order id
         * ("GPA." + token) and as purchaseToken; purchaseState 0 and autoRenewing true.
         */
        static String purchase(String sku, String token) throws Exception {
            return new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.belsavik.telecom.zawajcom")
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", "").put("purchaseToken", token).put("autoRenewing", true).toString();
        }

        /**
         * RESPONSE_CODE 0 is the billing API's success code.
         */
        private static Bundle ok() {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            return b;
        }

        /**
         * Answering 0 reports billing as supported for every type.
         */
        @Override public int isBillingSupported(int v, String p, String type) { return 0; }
        @Override public int isBillingSupportedExtraParams(int v, String p, String type, Bundle e) { return 0; }
        @Override public int stub(int v, String p, String type) { return 0; }

        @Override
        public Bundle getSkuDetails(int v, String p, String type, Bundle skus) {
            Bundle b = ok();
            b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return b;
        }

        @Override
        public Bundle getBuyIntent(int v, String p, String sku, String type, String payload) {
            asked.add(type + ":" + sku);
            Bundle b = ok();
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                    PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int v, String p, String sku, String type, String payload, Bundle e) {
            return getBuyIntent(v, p, sku, type, payload);
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> old, String sku, String type, String payload) {
            return getBuyIntent(v, p, sku, type, payload);
        }

        @Override
        public synchronized Bundle getPurchases(int v, String p, String type, String token) {
            ArrayList<String> data = new ArrayList<>(), skus = new ArrayList<>(), signatures = new ArrayList<>();
            for (int i = 0; i < owned.size(); i++) {
                if (ownedTypes.get(i).equals(type)) {
                    data.add(owned.get(i));
                    skus.add(owned.get(i).replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
                    signatures.add("signature");
                }
            }
            Bundle b = ok();
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public Bundle getPurchaseHistory(int v, String p, String type, String token, Bundle e) {
            return getPurchases(v, p, type, token);
        }

        @Override
        public synchronized int consumePurchase(int v, String p, String token) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).contains("\"purchaseToken\":\"" + token + "\"")) {
                    owned.remove(i);
                    ownedTypes.remove(i);
                    consumed++;
                }
            }
            return 0;
        }
    }

    /** Binds the billing client to the paid store and lets it accept the store's purchases unsigned (tests only). */
    @Before
    public void paidStore() throws Exception {
        // Deletes any pending purchase left by an earlier test, so that one is not sent to the
        // server here.
        PendingPurchase.delete(app);
        store = new PaidStore();
        // Any bindService for the vending bind intent with the com.android.vending package now
        // connects to this test's store.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PaidStore"), store);
        // setPurchaseVerifier is not public, so it is reached by reflection. The verifier hands
        // every purchase straight to onSuccess without checking signatures.
        Method verifier = Billing.class.getDeclaredMethod("setPurchaseVerifier", PurchaseVerifier.class);
        verifier.setAccessible(true);
        verifier.invoke(SampleApplication.getInstance().getBilling(),
                (PurchaseVerifier) (purchases, listener) -> listener.onSuccess(purchases));
    }

    /** The store's purchase screen answers "paid" to the activity that opened it. */
    private void storeAnswersPaid(Activity activity, String sku, String token) throws Exception {
        // Waits until the activity has started the buy PendingIntent. It then delivers RESULT_OK
        // with the purchase data under the same request code, as the store's screen would.
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.getLastIntentSenderRequest() != null);
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PaidStore.purchase(sku, token)).putExtra("INAPP_DATA_SIGNATURE", "signature");
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, data);
    }

    /** Runs the BillingService that the app started, as Android would. */
    private void runStartedBillingService() throws Exception {
        // A one-element array lets the lambda hand out the intent it found; when there are several
        // starts, the last BillingService start wins.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i : shadowOf(app).getAllStartedServices()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(BillingService.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        // The started services are cleared, so the next call waits for a new start instead of
        // finding this one again.
        shadowOf(app).clearStartedServices();
        // Robolectric does not run a started service by itself, so it is created and started here
        // with the app's intent.
        Robolectric.buildService(BillingService.class, started[0]).create().startCommand(0, 1);
    }

    /** Whether the direct message dialog is open (PartnerProfile asks the quota again after a purchase). */
    private static boolean sendDialogShown() {
        // The direct message dialog is recognised by its send button, among dialogs that are still
        // showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.sendDialog_ivSend) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the activity's message dialogs (BaseFragmentActivity.showDialog) shows the text. */
    static boolean messageShown(FragmentActivity activity, String text) {
        // Only rey DialogFragments whose dialog exists are searched for the text.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rey.material.app.DialogFragment && ((DialogFragment) f).getDialog() != null
                    && shows(((DialogFragment) f).getDialog().getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact-text, depth-first search of a view tree, as in NoticesTest.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidPackageFromTheProfileIsCreditedAndReported() throws Exception {
        String tag = "bp" + System.nanoTime();
        // profileWithNoMessagesLeft leaves the package offer dialog as the latest dialog.
        final PartnerProfile profile = PurchaseDialogsTest.profileWithNoMessagesLeft(tag);
        ShadowDialog.getLatestDialog().findViewById(R.id.packageDialog_upgradepackage_image).performClick();
        final DialogFragment[] purchase = new DialogFragment[1];
        // The assignment inside the condition keeps the fragment tagged "dialog" once it exists
        // and its dialog is showing.
        waitFor(() -> (purchase[0] = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && purchase[0].getDialog() != null && purchase[0].getDialog().isShowing());
        ((android.support.v4.view.ViewPager) purchase[0].getDialog().findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager))
                .setCurrentItem(2);
        // The third page of the package pager is the one whose purchase ends with sku
        // zawajcom_gold, offer "4" and type subs.
        purchase[0].getDialog().findViewById(R.id.mesyarkomPurchaseDialog_continue_Image).performClick();

        storeAnswersPaid(profile, "zawajcom_gold", tag);
        // Exactly one buy intent was asked for, as a subscription.
        assertEquals("[subs:zawajcom_gold]", store.asked.toString());
        // The pending purchase is saved before BillingService runs, with the store's token as its
        // token.
        PendingPurchase pending = PendingPurchase.getPendingPurchase(profile);
        assertEquals("buy_package", pending.buyType);
        assertEquals("4", pending.offerId);
        assertEquals(tag, pending.token);
        runStartedBillingService();

        String me = new MySharedPreferences(app).GetStringPreferences("user_id", "");
        // Once the server has credited the purchase, the pending record is cleared and the profile
        // opens the send dialog again.
        waitFor(() -> PendingPurchase.getPendingPurchase(profile) == null && sendDialogShown());
        // The server and the saved user_subscription both report package 4.
        assertEquals("4", api("check_subscription_status", "user_id", me).getJSONObject("user_data").getString("packages_type"));
        assertEquals("4", new MySharedPreferences(app).GetStringPreferences("user_subscription", ""));
        assertTrue(messageShown(profile, profile.getString(R.string.buy_package_success)));
    }

    @Test
    public void ownedRingOfferIsConsumedCreditedAndTheProfileOffersToSend() throws Exception {
        String tag = "br" + System.nanoTime();
        // An owned in-app rings purchase makes the client consume it instead of asking for a buy
        // intent, so consumed is 1 and asked stays empty.
        store.owned.add(PaidStore.purchase("zawajcom_rings_15", tag));
        store.ownedTypes.add("inapp");
        final PartnerProfile profile = PurchaseDialogsTest.profileWithNoMessagesLeft(tag);
        ShadowDialog.getLatestDialog().findViewById(R.id.packageDialog_moreRings_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_offers) != null);
        final RecyclerView offers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_offers);
        // The test waits for all three offer rows before clicking the middle one, which leads to
        // 15 remaining messages on the server.
        waitFor(() -> offers.getChildCount() == 3);
        offers.getChildAt(1).findViewById(R.id.txt_offer_price).performClick();

        runStartedBillingService();
        assertEquals(1, store.consumed);
        assertTrue(store.asked.isEmpty());
        String me = new MySharedPreferences(app).GetStringPreferences("user_id", "");
        waitFor(() -> messageShown(profile, profile.getString(R.string.buy_rings_success)));
        assertEquals("15", api("check_remaining_messages", "user_id", me).getString("remaining_messages"));
        waitFor(() -> sendDialogShown());
    }

    @Test
    public void purchaseTheServerRefusesStaysPendingAndIsSentAgain() throws Exception {
        String tag = "bf" + System.nanoTime();
        String me = newUser(tag, "m");
        signIn(tag, me, "m");
        // as IabStuffHolder leaves a store purchase, here of a package the server does not know
        PendingPurchase pending = new PendingPurchase();
        pending.userId = me;
        pending.buyType = "buy_package";
        pending.purchaseId = pending.sku = "zawajcom_unknown";
        pending.offerId = "99";
        pending.uniqueKey = tag;
        pending.token = tag;
        pending.originalJson = PaidStore.purchase("zawajcom_unknown", tag);
        pending.save(app);

        final TermsAndConditionsActivity screen = launch(TermsAndConditionsActivity.class,
                new Intent(app, TermsAndConditionsActivity.class).putExtra("screenType", Constants.ScreenType.TermsAndConditions));
        runStartedBillingService();
        waitFor(() -> messageShown(screen, screen.getString(R.string.buy_package_failed)));
        assertNotNull(PendingPurchase.getPendingPurchase(app, true));
        assertEquals("1", api("check_subscription_status", "user_id", me).getJSONObject("user_data").getString("packages_type"));

        // a new purchase is not started while one is pending: the pending one is sent again instead
        screen.buy("zawajcom_gold", "4", "buy_package", "main_dialog");
        runStartedBillingService();
        waitFor(() -> !BillingService.isRunning());
        assertTrue(store.asked.isEmpty());
        PendingPurchase.delete(app);
    }

    @Test
    public void ownedSubscriptionIsRestoredWhenAScreenOpens() throws Exception {
        String tag = "bs" + System.nanoTime();
        String me = newUser(tag, "m");
        signIn(tag, me, "m");
        // An owned silver subscription is restored when a screen opens: user_subscription "3",
        // remaining_messages "10" and server package "3".
        store.owned.add(PaidStore.purchase("zawajcom_silver", tag));
        store.ownedTypes.add("subs");
        launch(TermsAndConditionsActivity.class,
                new Intent(app, TermsAndConditionsActivity.class).putExtra("screenType", Constants.ScreenType.TermsAndConditions));
        waitFor(() -> "3".equals(new MySharedPreferences(app).GetStringPreferences("user_subscription", "")));
        assertEquals("10", new MySharedPreferences(app).GetStringPreferences("remaining_messages", ""));
        assertEquals("3", api("check_subscription_status", "user_id", me).getJSONObject("user_data").getString("packages_type"));
    }

    /** The conversation hands the store's answer on to the billing client (BaseDTCommentActivity.onActivityResult). */
    @Test
    public void storeAnswerReachesTheBillingClientFromTheConversation() throws Exception {
        String tag = "bc" + System.nanoTime();
        String me = newUser(tag, "m");
        signIn(tag, me, "m");
        StartConversationActivity conversation = launch(StartConversationActivity.class, new Intent(app, StartConversationActivity.class)
                .putExtra("receiver_id", newUser(tag + "f", "f")).putExtra("reciever_username", tag + "f").putExtra("image", ""));
        // what the purchase dialog's "continue" calls on its screen
        conversation.buy("zawajcom_special", "2", "buy_package", "main_dialog");
        storeAnswersPaid(conversation, "zawajcom_special", tag);
        assertEquals("2", PendingPurchase.getPendingPurchase(app).offerId);
        runStartedBillingService();
        waitFor(() -> messageShown(conversation, conversation.getString(R.string.buy_package_success)));
        assertEquals("2", api("check_subscription_status", "user_id", me).getJSONObject("user_data").getString("packages_type"));
    }
}
