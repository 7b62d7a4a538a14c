/*
 * Checks the refusals and no-op branches behind the settings and profile flows. The e-mail, user
 * name and password screens are launched on their own, text is typed into them, and the tests wait
 * for the server's asynchronous availability answer. Each refusal is read from a toast, an inline
 * field error or a RESULT_CANCELED code. The editor's save is checked for refusing phone numbers
 * and addresses, and for handing over to the registration photo step when the account has no
 * photos. The last test cancels each confirm dialog and checks that nothing was started or
 * changed.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyEmailActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyPasswordActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyUserNameActivity;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP7;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches the settings and profile jobs rest on. */
public class ProfileRulesTest extends ProfileTestBase {

    private static <T extends Activity> T open(Class<T> screen) {
        // The field screen is launched straight away instead of through the editor, with a fresh
        // User under the extra key it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("user_object", new User()); // as EditMyProfileActivity passes it
        return launch(screen, intent);
    }

    /** Types into a field and waits for the server's availability answer in the given status text. */
    private static void typeAndWait(Activity screen, int field, int status, String text, String expected) throws Exception {
        final TextView answer = screen.findViewById(status);
        // The status text is cleared first, so the wait is satisfied only by a new answer and not
        // by one left over from earlier typing.
        answer.setText("");
        ((EditText) screen.findViewById(field)).setText(text);
        waitFor(() -> expected.equals(answer.getText().toString()));
    }

    @Test
    public void emailScreenChecksAvailabilityAsTheUserTypes() throws Exception {
        String other = "taken" + System.nanoTime();
        // A second account is registered first, so its name gives an address that is already
        // taken.
        newUser(other, "m");
        signInNewUser("mail", "f");
        EditMyEmailActivity screen = open(EditMyEmailActivity.class);
        int field = R.id.editMyEmail_Email_EditText, status = R.id.editMyEmail_checkEmail_txt;

        // Another account's address is reported as unavailable, while the user's own address gets
        // this_is_already_your_email.
        typeAndWait(screen, field, status, other + "@mail.example", screen.getString(R.string.unavilableEmail));
        typeAndWait(screen, field, status, name + "@mail.example", screen.getString(R.string.this_is_already_your_email));
        ((EditText) screen.findViewById(field)).setText("");
        // With the field empty, done returns RESULT_CANCELED instead of an empty address.
        screen.findViewById(R.id.editMyEmail_done_Image).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        ((EditText) screen.findViewById(field)).setText("not an address");
        // A malformed address gets its inline error right after setText, with no wait for the
        // server, and done still cancels.
        assertEquals(screen.getString(R.string.email_is_not_valid), ((EditText) screen.findViewById(field)).getError().toString());
        screen.findViewById(R.id.editMyEmail_done_Image).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void userNameScreenRefusesTakenNamesAddressesPhoneNumbersAndLongNames() throws Exception {
        // lettersOnly keeps digits out, so the taken name is not also refused as a phone number.
        String other = "taken" + lettersOnly();
        newUser(other, "m");
        signInNewUser("user", "f");
        EditMyUserNameActivity untouched = open(EditMyUserNameActivity.class);
        // A screen left unchanged refuses with userName_not_changed and cancels.
        untouched.findViewById(R.id.editMyUserNameActivity_done_Image).performClick();
        assertEquals(untouched.getString(R.string.userName_not_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());

        EditMyUserNameActivity screen = open(EditMyUserNameActivity.class);
        int field = R.id.editMyUserNameActivity_UserName_EditTExt, status = R.id.editMyUserNameActivity_checkuserName_txt;
        typeAndWait(screen, field, status, other, screen.getString(R.string.unavilableUserName));
        typeAndWait(screen, field, status, name, screen.getString(R.string.this_is_already_your_userName));

        String available = screen.getString(R.string.avilableUserName);
        // The server's availability answer and the done check are separate, so a name reported
        // available can still be refused. An @ in the name brings the e-mail toast.
        typeAndWait(screen, field, status, "me@" + lettersOnly(), available);
        screen.findViewById(R.id.editMyUserNameActivity_done_Image).performClick();
        assertEquals("إدخال البريد الإالكتروني غير مسموح", ShadowToast.getTextOfLatestToast());

        // A name carrying the run of digits 12345 is reported available, yet done refuses it as a
        // phone number.
        typeAndWait(screen, field, status, "call12345" + lettersOnly(), available);
        screen.findViewById(R.id.editMyUserNameActivity_done_Image).performClick();
        assertEquals(screen.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());

        // Three letter strings are joined and cut to 36 characters. Done then sets
        // username_length_error on the field, and the screen stays open.
        typeAndWait(screen, field, status, (lettersOnly() + lettersOnly() + lettersOnly()).substring(0, 36), available);
        screen.findViewById(R.id.editMyUserNameActivity_done_Image).performClick();
        assertEquals(screen.getString(R.string.username_length_error), ((EditText) screen.findViewById(field)).getError().toString());
        assertFalse(screen.isFinishing());

        // a taken name typed after a free one is not returned before its own answer comes
        ((EditText) screen.findViewById(field)).setText(other);
        // RESULT_CANCELED shows that the earlier free name was not returned either.
        screen.findViewById(R.id.editMyUserNameActivity_done_Image).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void passwordScreenChecksTheCurrentPasswordAndTheConfirmation() throws Exception {
        signInNewUser("pass", "m");
        EditMyPasswordActivity screen = open(EditMyPasswordActivity.class);
        EditText current = screen.findViewById(R.id.editMyPassword_CurrentPassword_EditText);
        EditText fresh = screen.findViewById(R.id.editMyPassword_NewPassword_EditText);
        EditText confirm = screen.findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText);
        ProgressBar strength = screen.findViewById(R.id.editMyPassword_pass_strength_progress);
        View done = screen.findViewById(R.id.editMyPassword_done_Image);

        // Eight lowercase letters score 40, eight characters mixing upper case, lower case, a
        // digit and a symbol score 100, and both an empty and a three-character password score 0.
        fresh.setText("abcdefgh");
        assertEquals(40, strength.getProgress());
        fresh.setText("Abcdef1!");
        assertEquals(100, strength.getProgress());
        fresh.setText("");
        assertEquals(0, strength.getProgress());
        fresh.setText("Abc");
        assertEquals(0, strength.getProgress());

        // The checks run in order, each one stopping the next: a wrong current password, a new
        // password equal to the current one, a missing confirmation, and finally a confirmation
        // that differs.
        current.setText("wrong1");
        done.performClick();
        assertEquals(screen.getString(R.string.current_password_is_wrong), current.getError().toString());
        current.setText("secret1");
        fresh.setText("secret1");
        done.performClick();
        // For a new password equal to the current one, only the presence of an error is asserted,
        // not its text.
        assertTrue(fresh.getError() != null);
        fresh.setText("Better22");
        done.performClick();
        assertEquals(screen.getString(R.string.confirm_new_password), confirm.getError().toString());
        confirm.setText("Better23");
        done.performClick();
        assertEquals(screen.getString(R.string.new_password_not_correct), confirm.getError().toString());
        // None of these refusals finishes the screen.
        assertFalse(screen.isFinishing());

        current.setText("");
        // With the current password emptied, done treats the change as not made: a
        // password_not_changed toast and RESULT_CANCELED.
        done.performClick();
        assertEquals(screen.getString(R.string.password_not_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void savingRefusesContactDetailsAndWithoutPhotosGoesToThePhotoStep() throws Exception {
        signInNewUser("rules", "f");
        EditMyProfileActivity editor = launch(EditMyProfileActivity.class);
        waitForDetails(editor);
        EditText aboutMe = editor.findViewById(R.id.editMyProfileActivity_description_EditText);
        View finish = editor.findViewById(R.id.editMyProfileActivity_Finish_img);

        // Six digits split across two groups are still refused as a phone number.
        aboutMe.setText("call me 0555 12");
        finish.performClick();
        assertEquals(editor.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        aboutMe.setText("write to me@mail.example");
        finish.performClick();
        assertEquals("إدخال البريد الإالكتروني غير مسموح", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts any activity.
        assertNull(nextStarted());

        aboutMe.setText("quiet and kind");
        // With clean text and a new account that has no photos, save starts the registration photo
        // step. It carries the EditProfile flag and a User holding the edited description.
        finish.performClick();
        Intent photoStep = nextStarted();
        assertEquals(RegistrationActivityP7.class.getName(), photoStep.getComponent().getClassName());
        assertTrue(photoStep.getBooleanExtra("EditProfile", false));
        assertEquals("quiet and kind", ((User) photoStep.getSerializableExtra("user_object")).getAbout_me());

        new MySharedPreferences(editor).SetStringPreferences("isLocked", "yes"); // after a social login
        // An editor launched after isLocked is set to "yes" hides the password row.
        EditMyProfileActivity social = launch(EditMyProfileActivity.class);
        assertEquals(View.GONE, social.findViewById(R.id.editMyProfileActivity_Password_rlt).getVisibility());
    }

    @Test
    public void settingsBranchesThatChangeNothing() throws Exception {
        signInNewUser("stay", "m");
        MyProfileSettingsActivity settings = launch(MyProfileSettingsActivity.class);
        waitForLoading();
        // a free account shows the plain package image
        assertEquals(View.VISIBLE, settings.findViewById(R.id.myProfileSettings_PackageType_ImageView).getVisibility());

        // inviting without storage permission only asks for it
        settings.findViewById(R.id.myProfileSettings_inviteFriends_rlt).performClick();
        // Only the permission request is started, and nothing after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());

        // cancelling the logout keeps the account signed in
        settings.findViewById(R.id.myProfileSettings_logout_rlt).performClick();
        answerDialog(settings, Dialog.ACTION_NEGATIVE);
        assertNull(nextStarted());
        // The default here is false, so the check passes only if isLoggedIn is still stored as
        // true.
        assertTrue(new MySharedPreferences(settings).GetBooleanPreferences("isLoggedIn", false));

        // nobody blocked: the empty text shows
        final BlockListActivity blocked = launch(BlockListActivity.class);
        // The empty text appears only after the list request is answered, so it is polled.
        waitFor(() -> blocked.findViewById(R.id.blockListActivity_empty_txt).getVisibility() == View.VISIBLE);

        // cancelling the account deletion keeps the account
        EditMyProfileActivity editor = launch(EditMyProfileActivity.class);
        waitForDetails(editor);
        editor.findViewById(R.id.editMyProfileActivity_DeActivateAccount_img).performClick();
        answerDialog(editor, Dialog.ACTION_NEGATIVE);
        // Cancelling starts nothing, and the server still returns the account under its original
        // name.
        assertNull(nextStarted());
        assertEquals(name, profile(id).getJSONObject("user_data").getString("username"));
    }
}
