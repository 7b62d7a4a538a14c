/*
 * Checks account creation from the login screen's create-account button. uniqueName makes names
 * with no digits, open reaches the sign-up form, fill types all four fields, and pref reads stored
 * strings. The tests cover a full sign-up that opens the wizard, the live availability marks and
 * the password strength bar, and each form rule that blocks registration before anything is sent.
 */
package com.belsavik.telecom.zawajcom.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP1;
import com.belsavik.telecom.zawajcom.view.registration_act.SignUpActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 create an account. */
public class SignUpTest extends AppTestBase {

    /** A unique user name without digits (the sign-up form refuses more than 4). */
    private static String uniqueName(String prefix) {
        // Each of the last 12 nanoTime digits maps to a letter, 0 to a through 9 to j. For
        // example, "new" with the tail "123456789012" gives "newbcdefghijabc".
        StringBuilder name = new StringBuilder(prefix);
        String digits = String.valueOf(System.nanoTime());
        for (char c : digits.substring(digits.length() - 12).toCharArray()) {
            name.append((char) ('a' + c - '0'));
        }
        return name.toString();
    }

    private static SignUpActivity open() throws Exception {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).SetBooleanPreferences("isTutorialShownIn", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.loginActivity_createAccount_ImageView).performClick();
        return (SignUpActivity) followNext();
    }

    private static void fill(Activity a, String email, String name, String password, String confirm) {
        ((EditText) a.findViewById(R.id.registrationActivityP1_Email_EditText)).setText(email);
        ((EditText) a.findViewById(R.id.registrationActivityP1_UserName_EditText)).setText(name);
        ((EditText) a.findViewById(R.id.registrationActivityP1_Password_EditText)).setText(password);
        ((EditText) a.findViewById(R.id.registrationActivityP1_ConfirmPassword_EditText)).setText(confirm);
    }

    private static String pref(String key) {
        return new MySharedPreferences(RuntimeEnvironment.getApplication()).GetStringPreferences(key, "");
    }

    /**
     * The pledge and the terms must both be ticked before the tap. The wizard must open on a
     * cleared task, the name and e-mail must be stored, the stored id must match the server's, and
     * the password must not be stored as typed.
     */
    @Test
    public void newAccountOpensTheWizard() throws Exception {
        String name = uniqueName("new");
        SignUpActivity screen = open();
        fill(screen, name + "@mail.example", name, "Pass12", "Pass12");
        screen.findViewById(R.id.rlPledge).performClick();
        screen.findViewById(R.id.rlTermsAndConditions).performClick();
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();

        Activity next = followNext();
        assertTrue(next instanceof RegistrationActivityP1);
        // FLAG_ACTIVITY_CLEAR_TASK is tested as a bit, so other flags on the intent do not matter.
        assertTrue((next.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(name, pref("login_username"));
        assertEquals(name + "@mail.example", pref("email"));
        // A server login with the same credentials yields the real id to compare with the stored
        // one.
        String id = api("login", "login", name, "password", "Pass12").getJSONObject("result").getJSONObject("user_data").getString("id");
        assertEquals(id, pref("user_id"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).getAll().containsValue("Pass12"));
    }

    @Test
    public void availabilityMarksAndPasswordStrength() throws Exception {
        String taken = uniqueName("tkn");
        newUser(taken, "m");
        SignUpActivity screen = open();
        final TextView emailMark = screen.findViewById(R.id.registrationActivityP1_checkEmail_txt);
        final TextView nameMark = screen.findViewById(R.id.registrationActivityP1_checkuserName_txt);
        EditText email = screen.findViewById(R.id.registrationActivityP1_Email_EditText);
        EditText name = screen.findViewById(R.id.registrationActivityP1_UserName_EditText);

        email.setText(taken + "@mail.example");
        name.setText(taken);
        // Both checks run at once, so the wait ends only when both marks show "unavailable".
        waitFor(() -> screen.getString(R.string.unavilableEmail).equals(emailMark.getText().toString())
                && screen.getString(R.string.unavilableUserName).equals(nameMark.getText().toString()));
        assertEquals(ContextCompat.getColor(screen, R.color.red), emailMark.getCurrentTextColor());
        ImageView emailImage = screen.findViewById(R.id.registrationActivityP1_checkEmail_Image);
        // The shadow records which drawable resource created the image, so the red check can be
        // told apart from the green one.
        assertEquals(R.drawable.checkred, shadowOf(emailImage.getDrawable()).getCreatedFromResId());

        // Appending "x" makes both the name and the e-mail free, so both marks must turn to
        // "available".
        email.setText(taken + "x@mail.example");
        name.setText(taken + "x");
        waitFor(() -> screen.getString(R.string.avilableEmail).equals(emailMark.getText().toString())
                && screen.getString(R.string.avilableUserName).equals(nameMark.getText().toString()));
        assertEquals(ContextCompat.getColor(screen, R.color.green), nameMark.getCurrentTextColor());
        assertEquals(R.drawable.checkgreen, shadowOf(emailImage.getDrawable()).getCreatedFromResId());
        email.setText("not-an-email");
        assertEquals(screen.getString(R.string.email_is_not_valid), email.getError().toString());

        EditText password = screen.findViewById(R.id.registrationActivityP1_Password_EditText);
        ProgressBar bar = screen.findViewById(R.id.registrationActivityP1_pass_strength_progress);
        // Expected bar values pair with the passwords by index. The password is used as the
        // assertion message, so a failure names it.
        String[] passwords = {"!", "ABCDEFGH", "abcdefgh", "abcd1234", "abc_defg"};
        int[] strengths = {0, 20, 40, 60, 100};
        for (int i = 0; i < passwords.length; i++) {
            password.setText(passwords[i]);
            assertEquals(passwords[i], strengths[i], bar.getProgress());
        }
    }

    /**
     * Each invalid form must be stopped on the device with its toast or field error. A valid form
     * must still be stopped until the pledge and then the terms are ticked. No activity may start,
     * and the test expects the server's user name check to give no "error" key for the name.
     */
    @Test
    public void formRulesStopRegistration() throws Exception {
        String name = uniqueName("rule");
        SignUpActivity screen = open();
        EditText confirm = screen.findViewById(R.id.registrationActivityP1_ConfirmPassword_EditText);
        EditText email = screen.findViewById(R.id.registrationActivityP1_Email_EditText);

        // The name has no digits of its own, so this adds exactly five, one more than the form
        // allows.
        fill(screen, name + "@mail.example", name + "12345", "Pass12", "Pass12");
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals(screen.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        fill(screen, name + "@mail.example", name + "@x", "Pass12", "Pass12");
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals("إدخال البريد الإالكتروني غير مسموح في خانة إسم المستخدم", ShadowToast.getTextOfLatestToast());
        // This address is 55 characters: a 16-letter name, 26 more letters and the 13-character
        // domain.
        fill(screen, name + "abcdefghijklmnopqrstuvwxyz@mail.example", name, "Pass12", "Pass12");
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals(screen.getString(R.string.email_length_error), email.getError().toString());
        fill(screen, name + "@mail.example", name, "Pass12", "Pass13");
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals("كلمة السر غير متطابقه", confirm.getError().toString());

        fill(screen, name + "@mail.example", name, "Pass12", "Pass12");
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals("الرجاءالموافقه على التعهد ", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.rlPledge).performClick();
        screen.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals("الرجاء الموافقه على الاحكام والشروط ", ShadowToast.getTextOfLatestToast());
        // Queued main-thread work is run first, so a posted start would still show up in the null
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertFalse(api("check_username_exist", "username", name).has("error"));
    }
}
