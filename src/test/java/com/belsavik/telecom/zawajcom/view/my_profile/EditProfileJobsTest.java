/*
 * Drives the profile editor end to end against a live account. Each test signs in a fresh user
 * through the base class, opens the editor from the settings screen, acts on it, then checks both
 * the screen and the server's copy of the profile through profile(id). Photo picks are answered by
 * delivering a tiny PNG from the cache directory as the picker's result. Each per-field screen is
 * built by hand from the intent the editor started for a result, and its result intent is handed
 * back to the editor. j48 shows that field edits alone send nothing, j49 saves and reopens the
 * editor to read the values back, and j50 confirms account deletion and checks that the session is
 * cleared.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47-J50: editing my photos and details, saving them, deleting my account. */
public class EditProfileJobsTest extends ProfileTestBase {

    /** One field's edit screen: the row that opens it, what the user does there, its done button. */
    private interface Edit {
        /**
         * Runs on the field screen after setup and after the main looper has been idled. It may
         * throw because some edits block in waitFor until the server answers.
         */
        void on(Activity screen) throws Exception;
    }

    private EditMyProfileActivity openEditor() throws Exception {
        // Both storage permissions are granted before anything is opened, so the editor starts
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The editor is reached by tapping the edit row on settings rather than being launched
        // directly, so followNext returns the exact activity the settings screen started.
        MyProfileSettingsActivity settings = launch(MyProfileSettingsActivity.class);
        waitForLoading();
        settings.findViewById(R.id.myProfileSettings_edit_rlt).performClick();
        EditMyProfileActivity editor = (EditMyProfileActivity) followNext();
        // waitForDetails is used instead of waitForLoading, for the reason the base class gives.
        waitForDetails(editor);
        return editor;
    }

    /** Taps a photo slot and answers the system picker with a small image from the app's cache. */
    private static void pickPhoto(EditMyProfileActivity editor, int slot) throws Exception {
        editor.findViewById(slot).performClick();
        // The tap must have started the picker for a result. If it started nothing, picker is null
        // and reading requestCode throws.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7460, picker.requestCode);
        // System.nanoTime gives each picked file its own name, so two picks in one test, as in
        // j47, never overwrite each other.
        File image = new File(editor.getCacheDir(), "picked" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(image);
        // An 8 by 8 ARGB_8888 bitmap written as PNG at quality 100 is a valid but very small
        // image. The stream is closed before the result is delivered, so the file is complete when
        // the editor reads it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // receiveResult routes RESULT_OK and a file Uri to the editor's onActivityResult under the
        // picker's own request, the same path the system picker's answer would take.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static String text(Activity activity, int id) {
        // Works for EditText too, since it extends TextView. A view of another type fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j47_picksAndDeletesPhotos() throws Exception {
        signInNewUser("photos", "f");
        EditMyProfileActivity editor = openEditor();
        View delete1 = editor.findViewById(R.id.editMyProfileActivity_deleteImage_image1);
        View delete2 = editor.findViewById(R.id.editMyProfileActivity_deleteImage_image2);
        // A new account has no photo in slot one, so its delete button starts hidden.
        assertEquals(View.GONE, delete1.getVisibility());
        // the account's own text holds the digits of its name, which the save would refuse as a phone number
        ((EditText) editor.findViewById(R.id.editMyProfileActivity_description_EditText)).setText("about me");

        pickPhoto(editor, R.id.editMyProfileActivity_imageView1);
        pickPhoto(editor, R.id.editMyProfileActivity_imageView2);
        // Each pick shows the delete button of its own slot.
        assertEquals(View.VISIBLE, delete1.getVisibility());
        assertEquals(View.VISIBLE, delete2.getVisibility());

        // Deleting slot two hides only that slot's button, and slot one keeps its photo.
        delete2.performClick();
        assertEquals(View.GONE, delete2.getVisibility());
        assertEquals(View.VISIBLE, delete1.getVisibility());

        editor.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        // The save reaches the server asynchronously, so profile(id) is polled until exactly one
        // image is stored, which shows the deleted slot was not uploaded.
        waitFor(() -> profile(id).getJSONArray("user_images").length() == 1);
    }

    @Test
    public void j48_eachFieldScreenReturnsItsValue() throws Exception {
        signInNewUser("fields", "m");
        // lettersOnly keeps digits out of the new user name. The e-mail is built from it, so both
        // are unique to this run.
        final String newName = "renamed" + lettersOnly();
        final String newEmail = newName + "@mail.example";
        EditMyProfileActivity editor = openEditor();

        // Each row holds five entries: the editor row that opens the field screen, the Edit to
        // perform there, that screen's done button, the editor text that shows the result, and the
        // expected label. The label is null for nationality, where it is built from whatever the
        // spinner holds at position 2.
        Object[][] fields = {
                {R.id.editMyProfileActivity_BirthDateSideArrow_rlt, (Edit) s -> {
                    s.findViewById(R.id.ediMyBirthDateActivity_birthDate_img).performClick();
                    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                    // DatePickerDialog months are zero-based, so updateDate(1992, 4, 7) means 7
                    // May 1992, which the editor shows as 07-05-1992.
                    picker.updateDate(1992, 4, 7);
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }, R.id.ediMyBirthDateActivity_done_image, R.id.editMyProfileActivity_BirthDate_txt, "تاريخ الولادة: 07-05-1992"},
                {R.id.editMyProfileActivity_NationalitySideArrow_rlt, (Edit) s -> ((Spinner) s.findViewById(R.id.changeCountryActivity_Country_Spinner)).setSelection(2),
                        R.id.changeCountryActivity_done_image, R.id.editMyProfileActivity_Nationality_txt, null},
                {R.id.editMyProfileActivity_StatusSideArrow_rlt, (Edit) s -> {
                    // Both options are tapped, but the expected label names only the marital
                    // status.
                    s.findViewById(R.id.editMyMaritalStatus_Divorced_RadioButton).performClick();
                    s.findViewById(R.id.editMyMaritalStatus_HaveChildrens_RadioButton).performClick();
                }, R.id.editMyMaritalStatus_done_ImageView, R.id.editMyProfileActivity_Status_txt, "الحالة الاجتماعيه: مطلق"},
                {R.id.editMyProfileActivity_TallSideArrow_rlt, (Edit) s -> ((SeekBar) s.findViewById(R.id.editMyTallActivity_tall_seekbar)).setProgress(182),
                        R.id.editMyTallActivity_done_ImageView, R.id.editMyProfileActivity_Tall_txt, "الطول: 182سم"},
                {R.id.editMyProfileActivity_BodyTypeSideArrow_rlt, (Edit) s -> s.findViewById(R.id.editMyBodyTypeActivity_athlete_radioButton).performClick(),
                        R.id.editMyBodyTypeActivity_done_ImageView, R.id.editMyProfileActivity_BodyType_txt, "شكل الجسم: رياضي"},
                {R.id.editMyProfileActivity_EyesColorArrow_rlt, (Edit) s -> s.findViewById(R.id.editMyEyesColorActivity_green_eye_imageView).performClick(),
                        R.id.editMyEyesColorActivity_done_ImageView, R.id.editMyProfileActivity_EyesColor_txt, "لون العينين: اخضر"},
                {R.id.editMyProfileActivity_HairColorSideArrow_rlt, (Edit) s -> s.findViewById(R.id.editMyHairColorActivity_red_hair_ImageView).performClick(),
                        R.id.editMyHairColorActivity_done_ImageView, R.id.editMyProfileActivity_HairColor_txt, "لون الشعر: احمر"},
                {R.id.editMyProfileActivity_WorkType_rlt, (Edit) s -> s.findViewById(R.id.layout_social_state).findViewWithTag("3").performClick(),
                        R.id.ivFinish, R.id.editMyProfileActivity_WorkType_txt, "طبيعة العمل: قطاع خاص"},
                {R.id.editMyProfileActivity_LivingStanderd_rlt, (Edit) s -> s.getWindow().getDecorView().findViewWithTag("4").performClick(),
                        R.id.ivFinish, R.id.editMyProfileActivity_LivingStanderd_txt, "المستوى المعيشي: عالي"},
                {R.id.editMyProfileActivity_ScientificLevel_rlt, (Edit) s -> s.findViewById(R.id.layout_scientific_qualification).findViewWithTag("5").performClick(),
                        R.id.ivFinish, R.id.editMyProfileActivity_ScientificLevel_txt, "المؤهل العلمي: دراسات عليا"},
                {R.id.editMyProfileActivity_Smoker_rlt, (Edit) s -> s.findViewById(R.id.layout_smoker).findViewWithTag("2").performClick(),
                        R.id.ivFinish, R.id.editMyProfileActivity_Smoker_txt, "مدخن؟: نعم"},
                {R.id.editMyProfileActivity_EmailArrow_rlt, (Edit) s -> {
                    ((EditText) s.findViewById(R.id.editMyEmail_Email_EditText)).setText(newEmail);
                    // The availability check answers asynchronously, so done is tapped only after
                    // the status text reads avilableEmail.
                    waitFor(() -> s.getString(R.string.avilableEmail).equals(text(s, R.id.editMyEmail_checkEmail_txt)));
                }, R.id.editMyEmail_done_Image, R.id.editMyProfileActivity_Email_txt, "البريد الإلكتروني: " + newEmail},
                {R.id.editMyProfileActivity_userNameArrow_rlt, (Edit) s -> {
                    ((EditText) s.findViewById(R.id.editMyUserNameActivity_UserName_EditTExt)).setText(newName);
                    // As with the e-mail, done waits for the server to mark the name available.
                    waitFor(() -> s.getString(R.string.avilableUserName).equals(text(s, R.id.editMyUserNameActivity_checkuserName_txt)));
                }, R.id.editMyUserNameActivity_done_Image, R.id.editMyProfileActivity_userName_txt, "إسم المستخدم: " + newName},
                {R.id.editMyProfileActivity_Password_rlt, (Edit) s -> {
                    ((EditText) s.findViewById(R.id.editMyPassword_CurrentPassword_EditText)).setText("secret1");
                    ((EditText) s.findViewById(R.id.editMyPassword_NewPassword_EditText)).setText("Better22");
                    ((EditText) s.findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText)).setText("Better22");
                }, R.id.editMyPassword_done_Image, R.id.editMyProfileActivity_Password_txt, "كلمة المرور: ********"},
        };
        for (Object[] field : fields) {
            // Every row must start its field screen for a result with request code 7.
            editor.findViewById((Integer) field[0]).performClick();
            ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(7, request.requestCode);
            // A started intent is only recorded, not run, so the activity class is rebuilt from
            // the intent's component name. setup() then takes that activity through create, start
            // and resume with the same intent.
            Activity screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), request.intent).setup().get();
            // The main looper is idled before and after the edit, so posted work from setup and
            // from the edit itself, such as spinner selection, has run before anything is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((Edit) field[1]).on(screen);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // For the nationality row, the expected label is the nationality prefix followed by
            // the spinner's selected item, read after the edit so it reflects position 2.
            String expected = field[4] != null ? (String) field[4]
                    : "الجنسية: " + ((Spinner) screen.findViewById(R.id.changeCountryActivity_Country_Spinner)).getSelectedItem();
            // Tapping done must finish the screen with RESULT_OK. The screen's simple class name
            // is the assertion message, so a failing row can be identified.
            screen.findViewById((Integer) field[2]).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(screen.getClass().getSimpleName(), Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The screen's result intent is delivered to the editor under the original request, as
            // the system would do when the screen finishes.
            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
            assertEquals(expected, text(editor, (Integer) field[3]));
        }
        // nothing is sent before the profile is saved (J49)
        assertEquals(name, profile(id).getJSONObject("user_data").getString("username"));
    }

    @Test
    public void j49_savesTheProfileAndReadsItBack() throws Exception {
        signInNewUser("save", "m");
        EditMyProfileActivity editor = openEditor();
        // Height is changed through the same request-and-result round trip as in j48, without the
        // code and result checks.
        editor.findViewById(R.id.editMyProfileActivity_TallSideArrow_rlt).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Activity tall = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        ((SeekBar) tall.findViewById(R.id.editMyTallActivity_tall_seekbar)).setProgress(191);
        tall.findViewById(R.id.editMyTallActivity_done_ImageView).performClick();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(tall).getResultIntent());
        ((EditText) editor.findViewById(R.id.editMyProfileActivity_description_EditText)).setText("I like reading");
        editor.findViewById(R.id.editMyProfileActivity_newMessages_RadioButton).performClick(); // off: "2"
        pickPhoto(editor, R.id.editMyProfileActivity_imageView1);

        editor.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        // The save is confirmed by polling for the data_modified toast, after which the editor
        // must be finishing.
        waitFor(() -> editor.getString(R.string.data_modified).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(editor.isFinishing());
        JSONObject saved = profile(id);
        // The server returns each value as a string: the height 191 comes back as "191" and the
        // switched-off option as "2".
        assertEquals("191", saved.getJSONObject("user_data").getString("body_height"));
        assertEquals("I like reading", saved.getJSONObject("user_data").getString("about_me"));
        assertEquals("2", saved.getJSONObject("user_data").getString("notification_chat"));
        assertEquals(1, saved.getJSONArray("user_images").length());

        // A fresh editor launched directly must reload the saved values from the server.
        // waitForDetails ensures its details request has been answered before the views are read.
        EditMyProfileActivity again = launch(EditMyProfileActivity.class);
        waitForDetails(again);
        assertEquals("الطول: 191سم", text(again, R.id.editMyProfileActivity_Tall_txt));
        assertEquals("I like reading", text(again, R.id.editMyProfileActivity_description_EditText));
        // The option switched off before saving must come back unchecked.
        assertFalse(((android.widget.CheckBox) again.findViewById(R.id.editMyProfileActivity_newMessages_RadioButton)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.editMyProfileActivity_deleteImage_image1).getVisibility());
    }

    @Test
    public void j50_deletesMyAccount() throws Exception {
        signInNewUser("leaving", "f");
        EditMyProfileActivity editor = openEditor();
        editor.findViewById(R.id.editMyProfileActivity_DeActivateAccount_img).performClick();
        // Tapping the positive button of the deactivate dialog starts the deletion.
        answerDialog(editor, Dialog.ACTION_POSITIVE);

        // A one-slot array lets the lambda keep the intent it matched, because a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Each poll takes the next started intent off the queue, so intents other than the splash
        // screen are skipped until the splash intent appears.
        waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(SplashActivity.class.getName()));
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the back stack that held the editor is dropped.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(editor.getString(R.string.your_account_deleted), ShadowToast.getTextOfLatestToast());
        // The default is true, so a missing isLoggedIn key fails the check; only a stored false
        // passes.
        assertFalse(new MySharedPreferences(editor).GetBooleanPreferences("isLoggedIn", true));
        // After deletion, the server no longer knows the account's id.
        assertEquals("user not found", api("get_profile_details", "user_id", id).getString("error"));
    }
}
