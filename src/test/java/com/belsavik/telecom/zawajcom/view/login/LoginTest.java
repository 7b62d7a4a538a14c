/*
 * Exercises the login screen against the server. It covers sign-in by user name or e-mail, field
 * checks, remember-me, the server's error dialog, the GPS dialog and the location permission.
 * openLogin marks the tutorial as shown and grants fine location first, fill types both fields,
 * and pref reads a string preference with "" as the default. The last test follows a GPS fix from
 * the permission grant into preferences and on to the suggestions home shows.
 */
package com.belsavik.telecom.zawajcom.view.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP1;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 sign in with user name or e-mail and password, J5 location for requests. */
public class LoginTest extends AppTestBase {

    private static LoginActivity openLogin() {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).SetBooleanPreferences("isTutorialShownIn", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(LoginActivity.class);
    }

    private static void fill(Activity a, String login, String password) {
        ((EditText) a.findViewById(R.id.loginActivity_email_editText)).setText(login);
        ((EditText) a.findViewById(R.id.loginActivity_password_editText)).setText(password);
    }

    /**
     * The empty default lets a missing key compare equal to "".
     */
    private static String pref(String key) {
        return new MySharedPreferences(RuntimeEnvironment.getApplication()).GetStringPreferences(key, "");
    }

    /** True when some TextView under the view shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sign-in by user name must start MainActivity, store the id, the user name and isLocked "no",
     * and finish the login screen.
     */
    @Test
    public void signInWithUserNameOpensHome() throws Exception {
        String name = "login" + System.nanoTime();
        String id = newUser(name, "f");
        LoginActivity login = openLogin();
        fill(login, name, "secret1");
        login.findViewById(R.id.loginActivity_signIn_ImageView).performClick();

        // The lambda cannot assign a local, so a one-element array carries the intent it finds out
        // to the assertions.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, pref("user_id"));
        assertEquals(name, pref("login_username"));
        assertEquals("no", pref("isLocked"));
        assertTrue(login.isFinishing());
    }

    /**
     * The field rules are checked in order: an empty name, an empty password, a password that is
     * too long and a name that is too long. Then an e-mail login to an account with no profile and
     * remember-me on, and last a wrong password with remember-me off.
     */
    @Test
    public void signInChecksFieldsRemembersAndRoutesIncompleteProfiles() throws Exception {
        LoginActivity login = openLogin();
        EditText name = login.findViewById(R.id.loginActivity_email_editText);
        EditText password = login.findViewById(R.id.loginActivity_password_editText);
        View signIn = login.findViewById(R.id.loginActivity_signIn_ImageView);

        fill(login, "", "secret1");
        signIn.performClick();
        assertEquals(login.getString(R.string.email_is_empty), name.getError().toString());
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        fill(login, "someone", "");
        signIn.performClick();
        assertEquals(login.getString(R.string.password_is_empty), password.getError().toString());
        // This password is 37 characters long ("p" plus 36 digits) and must get the length error.
        fill(login, "someone", "p123456789012345678901234567890123456");
        signIn.performClick();
        assertEquals(login.getString(R.string.password_length_error), password.getError().toString());
        // This name is 36 characters long ("u" plus 35 digits). The test checks only that some
        // error is set on it.
        fill(login, "u12345678901234567890123456789012345", "secret1");
        signIn.performClick();
        assertTrue(name.getError() != null);
        // Running queued main-thread work first means a start that was posted but not yet run
        // would still be caught by the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        // an e-mail login to an account without a profile goes to the wizard; remember-me keeps the e-mail only,
        // and no preference holds the password as typed
        String user = "half" + System.nanoTime();
        // The account is made through the API with no profile data, which is what sends this login
        // to the wizard.
        api("register", "username", user, "email", user + "@mail.example", "password", "pw1");
        fill(login, user + "@mail.example", "pw1");
        signIn.performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(RegistrationActivityP1.class.getName(), next[0].getComponent().getClassName());
        // No stored preference value may equal the typed password.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).getAll().containsValue("pw1"));
        // A fresh login screen must fill in the remembered e-mail and leave the password empty.
        LoginActivity again = openLogin();
        assertEquals(user + "@mail.example", ((EditText) again.findViewById(R.id.loginActivity_email_editText)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.loginActivity_password_editText)).getText().toString());

        // without remember-me a wrong password is answered by the server's error dialog and nothing is kept
        again.findViewById(R.id.llRememberMe).performClick();
        // Here the login is by user name, and the password is wrong.
        fill(again, user, "wrong");
        again.findViewById(R.id.loginActivity_signIn_ImageView).performClick();
        waitFor(() -> errorDialog(again) != null);
        assertTrue(shows(errorDialog(again).getWindow().getDecorView(), "wrong e-mail/username or password"));
        assertNull(nextStarted());
        // The remember-me tap above turned remembering off, so both saved keys must read "".
        assertEquals("", pref("savedUserNameOrEmail"));
        assertEquals("", pref("savedPassword"));
    }

    /**
     * Returns the dialog of the first material DialogFragment that currently has one, or null if
     * there is none.
     */
    private static Dialog errorDialog(LoginActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rey.material.app.DialogFragment && ((com.rey.material.app.DialogFragment) f).getDialog() != null) {
                return ((com.rey.material.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /**
     * With both GPS and network location off, launch must show the GPS dialog. Its enable button
     * must open the system location settings and close the dialog. No permission request may be
     * made here.
     */
    @Test
    public void locationOffShowsTheGpsDialog() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoginActivity login = openLogin();
        // The latest dialog is taken straight after launch, so it has to be the one launch opened.
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        gps.findViewById(R.id.dialogOpenGps_Enable_Btn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        assertFalse(gps.isShowing());
        assertNull(shadowOf(login).getLastRequestedPermission());
    }

    /**
     * Unlike openLogin, nothing is granted before launch, so the screen must ask for fine
     * location. The grant is then sent back to the screen by hand, as the system would.
     */
    @Test
    public void grantedLocationGoesIntoTheRequestHeaders() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoginActivity login = launch(LoginActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login.onRequestPermissionsResult(223, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // the system's permission screen is done with
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Idling runs the location callback, which stores the fix.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the fix is remembered, each coordinate under its own key
        assertEquals("24.7136", pref(Constants.PREFERENCE_KEY_USER_LATITUDE));
        assertEquals("46.6753", pref(Constants.PREFERENCE_KEY_USER_LONGITUDE));

        // two women in the man's search city, last seen in Riyadh and in Cairo
        long n = System.nanoTime();
        // One nanoTime suffix makes all three users and the city unique, so no other test's users
        // share the city.
        String name = "fix" + n, city = "city" + n, near = "fixnear" + n, far = "fixfar" + n;
        api("update_user_search_preferences", "user_id", newUser(name, "m"), "search_city", city);
        // The near woman is 0.0136 degrees of latitude and 0.0247 degrees of longitude from the
        // man's fix. The far one is several degrees away in both.
        apiAt("24.70", "46.70", "update_profile", "user_id", newUser(near, "f"), "city", city);
        apiAt("30.0444", "31.2357", "update_profile", "user_id", newUser(far, "f"), "city", city);

        // the screens' own requests bring the man's fix to the server, which keeps home's suggestions near him
        fill(login, name, "secret1");
        login.findViewById(R.id.loginActivity_signIn_ImageView).performClick();
        // Signing in starts home, and its requests carry the man's stored fix.
        final MainActivity home = (MainActivity) followNext();
        final ViewGroup deck = home.findViewById(R.id.mainActivity_swipeDeck);
        waitFor(() -> deck.getChildCount() > 0);
        // Exactly one card must appear, and it must be the near woman's.
        assertEquals(1, deck.getChildCount());
        assertTrue(shows(deck, near));
    }
}
