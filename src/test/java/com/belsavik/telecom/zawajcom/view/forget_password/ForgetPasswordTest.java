/*
 * Checks the forgotten-password screen, reached the way a user reaches it from login. open marks
 * the tutorial as shown and grants fine location, launches login, taps the forget-password link
 * and follows the started activity. One test registers a user and submits that user's address,
 * expecting the success toast. The other checks the inline error for a malformed address and the
 * toast for an address with no account.
 */
package com.belsavik.telecom.zawajcom.view.forget_password;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J6 recover a forgotten password. */
public class ForgetPasswordTest extends AppTestBase {

    private static ForgetPasswordActivity open() throws Exception {
        // The tutorial flag and the location grant are both set before launch so the login screen
        // opens with them already in place.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).SetBooleanPreferences("isTutorialShownIn", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.loginActivity_ForgetPassword_TextView).performClick();
        return (ForgetPasswordActivity) followNext();
    }

    @Test
    public void resetLinkIsSentForAKnownEmail() throws Exception {
        // The e-mail typed below is this name plus "@mail.example", and the test expects that to
        // be the address newUser registered.
        String name = "forgot" + System.nanoTime();
        newUser(name, "m");
        ForgetPasswordActivity screen = open();
        ((EditText) screen.findViewById(R.id.forgetPasswordActivity_userNameOrEmail_EditText)).setText(name + "@mail.example");
        screen.findViewById(R.id.forgetPasswordActivity_Done_Button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تم ارسال رسالة اعادة ظبط كلمة السر الى بريدك الالكتروني", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailIsMarkedAndAnUnknownOneRefused() throws Exception {
        ForgetPasswordActivity screen = open();
        EditText email = screen.findViewById(R.id.forgetPasswordActivity_userNameOrEmail_EditText);
        email.setText("nobody");
        // The error is expected as soon as the text changes, before any tap on the button.
        assertEquals(screen.getString(R.string.email_is_not_valid), email.getError().toString());
        // The nanoTime suffix keeps the address unregistered, so the server must refuse it.
        email.setText("nobody" + System.nanoTime() + "@mail.example");
        screen.findViewById(R.id.forgetPasswordActivity_Done_Button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("البريد الإلكتروني غير صحيح", ShadowToast.getTextOfLatestToast());
    }
}
