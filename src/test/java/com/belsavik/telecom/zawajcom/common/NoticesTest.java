/*
 * Drives the login, settings, splash and network-change paths against the test server from
 * AppTestBase, and checks which dialog or notice each failure or prompt brings up. The helpers
 * fake the device's connectivity, fill in and submit the login form, find the rey material dialog
 * fragment, search a view tree for an exact text, and drain started-service intents for the
 * billing service. Tests change the system properties server.api.key, base.url and emergency.url,
 * and BackendServer.emergencyMessage, so that the app meets a refusing, unreachable or maintenance
 * server. The api key, base.url and the message are put back in finally blocks.
 */
package com.belsavik.telecom.zawajcom.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.managers.MyPermissionsHandler;
import com.belsavik.telecom.zawajcom.vending.billing.BillingService;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.search_settings.SearchSettingsActivity;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.belsavik.telecom.zawajcom.view.tutorial.TutorialActivity;
import com.rey.material.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J58 the server's error dialogs, the no-network and emergency notices, permission prompts, pending purchase. */
public class NoticesTest extends AppTestBase {

    /**
     * Sets the shadowed ConnectivityManager's active network to a Wi-Fi NetworkInfo that is either
     * connected or disconnected. It sends no broadcast, so a test that needs receivers to react
     * sends CONNECTIVITY_ACTION itself.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Each call launches a fresh LoginActivity, so earlier attempts leave no state in the form.
     */
    private static LoginActivity tryLogin(String login, String password) {
        LoginActivity screen = launch(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.loginActivity_email_editText)).setText(login);
        ((EditText) screen.findViewById(R.id.loginActivity_password_editText)).setText(password);
        // Returns straight after the click without waiting for the answer, so callers wait for the
        // outcome with waitFor.
        screen.findViewById(R.id.loginActivity_signIn_ImageView).performClick();
        return screen;
    }

    /**
     * Returns the first rey DialogFragment among the support fragments, or null when none is
     * attached; the first test checks for the server's error message in such a fragment.
     */
    private static DialogFragment reyDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text; a
     * substring or a difference in case does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The BillingService start among the services started since the last call, or null. */
    private static Intent billingStarted(Application app) {
        // Each getNextStartedService call removes one entry, so the loop empties the queue and a
        // later call sees only newer starts. When BillingService was started more than once, the
        // last start is returned.
        Intent found = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent() != null && BillingService.class.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void serverErrorsAndTheMissingNetworkAreShown() throws Exception {
        // The nanoTime suffix gives each run a user name that is not yet taken on the shared
        // server.
        String user = "err" + System.nanoTime();
        newUser(user, "m");
        // A wrong password gets an error answer from the server, and the app shows its text in a
        // rey dialog.
        final LoginActivity wrong = tryLogin(user, "wrong-password");
        waitFor(() -> reyDialog(wrong) != null);
        assertTrue(shows(reyDialog(wrong).getDialog().getWindow().getDecorView(), "wrong e-mail/username or password"));

        // The latest AlertDialog is kept so the wait below can tell a new dialog from one that was
        // already there.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With another API key the server refuses the request, and the refusal has to show as a
        // platform AlertDialog, not as the rey dialog.
        System.setProperty("server.api.key", "another-key");
        try {
            final LoginActivity refused = tryLogin(user, "secret1");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertNull(reyDialog(refused));
        } finally {
            System.clearProperty("server.api.key");
        }

        // Offline, the login does not reach the server, and the no-connection text must appear in
        // the activity's own window.
        setNetwork(false);
        final LoginActivity offline = tryLogin(user, "secret1");
        final String notice = offline.getString(R.string.no_internet_connection);
        waitFor(() -> shows(offline.getWindow().getDecorView(), notice));
        // Offline, nothing that names a component may be started, so no app screen opens.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertNull(next.toString(), next.getComponent());
        }
    }

    @Test
    public void unreachableServerShowsTheEmergencyMessage() throws Exception {
        String user = "emg" + System.nanoTime();
        signIn(user, newUser(user, "f"), "f");
        // Nothing listens on this port, so every request to base.url fails to connect.
        int closedPort = closedPort();
        System.setProperty("base.url", "http://localhost:" + closedPort + "/app/Latest_Api/");
        try {
            // With an empty emergency message, no support AlertDialog may appear; the sleep and
            // the looper idle give the failing request time to finish first.
            BackendServer.emergencyMessage = "";
            launch(SearchSettingsActivity.class);
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof android.support.v7.app.AlertDialog);
            }

            // With a non-empty message the app shows it in a support AlertDialog that the user
            // cannot cancel.
            BackendServer.emergencyMessage = "maintenance " + user;
            launch(SearchSettingsActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertTrue(shows(alert.getWindow().getDecorView(), "maintenance " + user));
            assertFalse(shadowOf(alert).isCancelable());

            // the emergency API out of reach too: the login still hears of the failure
            System.setProperty("emergency.url", "http://localhost:" + closedPort + "/");
            tryLogin(user, "secret1");
            // The progress dialog must be showing right after the click, and it must close once
            // the app has handled both failed calls.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof com.rey.material.app.ProgressDialog && progress.isShowing());
            waitFor(() -> !progress.isShowing());
        } finally {
            // base.url is set back to the real server for the tests that follow.
            BackendServer.emergencyMessage = null;
            System.setProperty("base.url", baseUrl);
        }
    }

    @Test
    public void storagePromptExplainsItselfAndTheAppGoesOnEitherWay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE, read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // With the rationale flag on for both permissions, the splash screen explains the request
        // in an AlertDialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);

        SplashActivity splash = launch(SplashActivity.class);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message is the general text, a space, the write-storage name, a comma and a
        // space, then the read-storage name.
        assertEquals(app.getString(R.string.permission_dialog_msg) + " " + app.getString(R.string.permission_write_storage)
                + ", " + app.getString(R.string.permission_read_storage), shadowOf(why).getMessage().toString());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the explanation leads to one request with the handler's request code, for
        // write and read in that order.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(MyPermissionsHandler.REQUEST_PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{write, read}, request.requestedPermissions);
        // The permissions are granted before the result is delivered, and the first intent started
        // here is not an app screen.
        shadowOf(app).grantPermissions(write, read);
        assertNull(nextStarted().getComponent());
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the result the splash screen goes on to the tutorial.
        assertTrue(followNext() instanceof TutorialActivity);

        // refused in the explanation: no request, and the app still goes on
        shadowOf(app).denyPermissions(write, read);
        // This time the explanation is refused: no permission request is made, and the splash
        // screen still goes on to the tutorial.
        SplashActivity refused = launch(SplashActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(refused).getLastRequestedPermission());
        assertTrue(followNext() instanceof TutorialActivity);
    }

    @Test
    public void pendingPurchaseIsSentAgainWhenTheNetworkComesBack() throws Exception {
        String user = "net" + System.nanoTime();
        String id = newUser(user, "m");
        signIn(user, id, "m");
        Application app = RuntimeEnvironment.getApplication();
        launch(SearchSettingsActivity.class);
        // The saved record stands for a store purchase that the server has not yet credited; offer
        // "5" is what the server must end up with as packages_type.
        PendingPurchase purchase = new PendingPurchase();
        purchase.userId = id;
        purchase.buyType = BillingService.BUY_TYPE_PACKAGE;
        purchase.offerId = "5";
        purchase.sku = "zawajcom_plat";
        purchase.purchaseId = "zawajcom_plat";
        purchase.token = "token-" + user;
        purchase.originalJson = "{}";
        purchase.save(app);
        try {
            // Nothing is sent before any broadcast, and a broadcast that reports no network must
            // not start the billing service either.
            assertNull(billingStarted(app));
            setNetwork(false);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(billingStarted(app));

            // A broadcast that reports the network is back starts BillingService for the saved
            // purchase and shows the loading progress dialog.
            setNetwork(true);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = billingStarted(app);
            assertNotNull(service);
            assertTrue(shows(((com.rey.material.app.ProgressDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(),
                    app.getString(R.string.loading_buy_package)));

            // Robolectric does not run a started service by itself, so the test runs it with the
            // recorded intent (flags 0, start id 1).
            Robolectric.buildService(BillingService.class, service).create().startCommand(0, 1);
            waitFor(() -> "5".equals(api("check_subscription_status", "user_id", id).getJSONObject("user_data").getString("packages_type")));
            waitFor(() -> !PendingPurchase.exists(app));
        } finally {
            // The record is deleted even when an assertion fails, so later tests do not resend it.
            PendingPurchase.delete(app);
        }
    }
}
