/*
 * Tests signing in with Google, Twitter and Facebook on the login screen, against the live API the
 * base class reaches through api() and newUser(). Each test puts a provider identity into system
 * properties with provider(), opens the login screen with openLogin(), clicks a provider image and
 * then checks which activity is started next and what was stored in shared preferences. When the
 * identity carries no e-mail, the tests fill and submit the e-mail dialog the screen shows. The
 * @After hook clears the properties, so no identity carries over into the next test.
 */
package com.belsavik.telecom.zawajcom.view.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP1;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 sign in with Google, Facebook or Twitter. */
public class SocialSignInTest extends AppTestBase {

    @After
    public void clearSignIn() {
        // Clears all three keys, so that a test which never calls provider() starts without an
        // identity left over from an earlier test.
        System.clearProperty("signin.id");
        System.clearProperty("signin.name");
        System.clearProperty("signin.email");
    }

    /**
     * Sets the identity for the next sign-in: the given id, a display name built as "Social " +
     * id, and the e-mail. A null e-mail removes the key, which the e-mail dialog tests use to
     * reach the path with no e-mail.
     */
    private static void provider(String id, String email) {
        System.setProperty("signin.id", id);
        System.setProperty("signin.name", "Social " + id);
        if (email != null) {
            System.setProperty("signin.email", email);
        } else {
            System.clearProperty("signin.email");
        }
    }

    private static LoginActivity openLogin() {
        // Marks the tutorial as shown and grants fine location before launching, so that the tests
        // start straight on the login screen.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).SetBooleanPreferences("isTutorialShownIn", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(LoginActivity.class);
    }

    private static Intent started() throws Exception {
        // The one-element array carries the started intent out of the lambda, because a lambda can
        // only capture variables that are effectively final.
        final Intent[] next = new Intent[1];
        // Polls until the app starts an activity and returns that intent; waitFor decides how long
        // to wait.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static String pref(String key) {
        return new MySharedPreferences(RuntimeEnvironment.getApplication()).GetStringPreferences(key, "");
    }

    @Test
    public void googleSignInOfANewAccountOpensTheWizard() throws Exception {
        // nanoTime makes the e-mail and the provider id new on each run, so the server sees an
        // account it has never stored.
        String email = "g" + System.nanoTime() + "@gmail.example";
        provider("g" + System.nanoTime(), email);
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginActivity_LoginWithGmail_Image).performClick();
        // The Google button starts the sign-in intent; the test returns that same intent as the
        // RESULT_OK data, as if the user had picked an account.
        Intent signIn = nextStarted();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);

        assertEquals(RegistrationActivityP1.class.getName(), started().getComponent().getClassName());
        assertEquals(email, pref("email"));
        // A successful sign-in also stores isLocked as "yes", the same as the Twitter path checks
        // below.
        assertEquals("yes", pref("isLocked"));
        // the account now exists on the server under that e-mail
        assertTrue(api("check_email_exist", "email", email).has("error"));
    }

    @Test
    public void twitterWithTheEmailOfACompleteAccountOpensHome() throws Exception {
        String name = "tw" + System.nanoTime();
        // The account is created before sign-in, and the provider then reports name +
        // "@mail.example" under a new provider id, so the login must be matched by e-mail rather
        // than by provider id.
        String id = newUser(name, "m");
        provider(String.valueOf(System.nanoTime()), name + "@mail.example");
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginActivity_LoginWithTwitrer_Image).performClick();

        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(id, pref("user_id"));
        assertEquals("yes", pref("isLocked"));
    }

    @Test
    public void twitterWithoutEmailAsksForOneAndMakesTheAccount() throws Exception {
        String twitterId = String.valueOf(System.nanoTime()), email = "tw" + twitterId + "@mail.example";
        provider(twitterId, null);
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginActivity_LoginWithTwitrer_Image).performClick();
        // Runs the queued main-looper work, so that the e-mail dialog is showing before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialogEnterEmail_email_edt)).setText(email);
        dialog.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();

        assertEquals(RegistrationActivityP1.class.getName(), started().getComponent().getClassName());
        // Logs in again with the same provider id and registration type, which shows that
        // submitting the dialog created an account holding the typed e-mail.
        JSONObject again = api("login", "social_user_id", twitterId, "regestration_type", "3");
        assertEquals("1", again.getString("exist"));
        assertEquals(email, again.getJSONObject("result").getJSONObject("user_data").getString("email"));
    }

    @Test
    public void facebookWithoutEmailAsksForOneAndChecksIt() throws Exception {
        String taken = "fbt" + System.nanoTime();
        newUser(taken, "f");
        provider("fb" + System.nanoTime(), null);
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginActivity_LoginWithFaceBook_Image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText email = dialog.findViewById(R.id.dialogEnterEmail_email_edt);
        dialog.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        // Validation goes in this order: an empty field gives plz_enter_your_email, a malformed
        // address gives email_is_not_valid, and an address already taken gives unavilableEmail.
        assertEquals(login.getString(R.string.plz_enter_your_email), email.getError().toString());
        email.setText("not-an-email");
        dialog.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        assertEquals(login.getString(R.string.email_is_not_valid), email.getError().toString());
        email.setText(taken + "@mail.example");
        // Clears the previous error, so that the waitFor below only passes once the server's
        // answer about the taken address has set a new one.
        email.setError(null);
        dialog.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        waitFor(() -> email.getError() != null);
        assertEquals(login.getString(R.string.unavilableEmail), email.getError().toString());
        // A taken address must not move on to registration.
        assertNull(nextStarted());

        String fresh = "fb" + System.nanoTime() + "@mail.example";
        email.setText(fresh);
        dialog.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        assertEquals(RegistrationActivityP1.class.getName(), started().getComponent().getClassName());
        assertEquals(fresh, pref("email"));

        // cancel closes the dialog without signing in
        LoginActivity second = openLogin();
        // A second login screen, to test cancel on a new dialog instead of the one already used.
        second.findViewById(R.id.loginActivity_LoginWithFaceBook_Image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialogEnterEmail_cancel_Btn).performClick();
        assertFalse(again.isShowing());
        assertNull(nextStarted());
    }
}
