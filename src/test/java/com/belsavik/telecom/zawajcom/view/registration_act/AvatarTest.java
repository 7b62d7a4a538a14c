/*
 * Exercises the avatar step, RegistrationActivityP7, both as the last registration step after a
 * photo-less P6 and as the step that profile editing opens. tapAvatar waits for a grid row to be
 * bound before clicking it, and profile reads the saved fields back from the server, so each test
 * can check both the UI outcome (the done dialog, a toast, the next activity) and the stored data.
 * The avatar value stored is not the grid position: position 2 for a woman saves "19", while
 * position 0 for a man saves "1".
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.EditMyProfileActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.MyProfileSettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J11 the avatar step (RegistrationActivityP7), from registration and from profile editing. */
public class AvatarTest extends WizardTestBase {

    /**
     * RecyclerView binds rows on layout, so the view holder for the position can be null at first;
     * the wait runs until it exists.
     */
    private static void tapAvatar(RegistrationActivityP7 activity, int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.gridRecyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Unwraps result.user_data from the profile details response.
     */
    private static JSONObject profile(String id) throws Exception {
        return api("get_profile_details", "user_id", id).getJSONObject("result").getJSONObject("user_data");
    }

    /**
     * A woman finishes P6 with "teacher" and no photos, which leads to P7; avatar position 2 is
     * saved as "19", and the done dialog leads to MainActivity.
     */
    @Test
    public void registrationWithoutPhotosEndsWithAnAvatarAndTheDoneDialog() throws Exception {
        String id = signedUp("wiz7_" + System.nanoTime());
        RegistrationActivityP6 p6 = launchStep(RegistrationActivityP6.class, stepOneUser(id, "f"));
        ((EditText) p6.findViewById(R.id.activity_registration_p6_about_you_edittext)).setText("teacher");
        p6.findViewById(R.id.activity_registration_p6_done).performClick();
        // Without photos, P6's done button hands on to P7.
        RegistrationActivityP7 p7 = (RegistrationActivityP7) followNext();
        tapAvatar(p7, 2);
        p7.findViewById(R.id.iv_done).performClick();

        // The done dialog is recognised by its doneDialog_ImageView; the profile is read only
        // after it shows, when the save has finished.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.doneDialog_ImageView) != null);
        JSONObject data = profile(id);
        assertEquals("19", data.getString("avatar_image"));
        assertEquals("teacher", data.getString("about_me"));
        assertEquals("f", data.getString("gender"));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.doneDialog_ImageView).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Uses id "1" with no signed-up user, since done fails before any request: with no avatar
     * chosen a toast asks for one and nothing starts; cancel then clears the task back to
     * MainActivity.
     */
    @Test
    public void doneNeedsAnAvatarAndCancelGoesHome() throws Exception {
        RegistrationActivityP7 p7 = launchStep(RegistrationActivityP7.class, stepOneUser("1", "m"));
        p7.findViewById(R.id.iv_done).performClick();
        assertEquals(p7.getString(R.string.select_your_avatar_photo), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        p7.findViewById(R.id.iv_cancel).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(p7.isFinishing());
    }

    @Test
    public void profileEditingWithoutPhotosSavesAnAvatarAndReturnsToSettings() throws Exception {
        // no digits in the name: the profile's "about me" text holds it, and more than 4 digits are refused
        StringBuilder username = new StringBuilder("wizedit_");
        // Maps each digit to a letter, '0' to 'a' up to '9' to 'j', so "1203" becomes "bcad".
        for (char c : Long.toString(System.nanoTime()).toCharArray()) {
            username.append((char) ('a' + c - '0'));
        }
        String id = newUser(username.toString(), "m");
        signIn(username.toString(), id, "m");
        EditMyProfileActivity edit = launch(EditMyProfileActivity.class);
        // Waits until the description field is filled from the server, so finishing saves the
        // loaded profile and not empty fields.
        waitFor(() -> !"".equals(((EditText) edit.findViewById(R.id.editMyProfileActivity_description_EditText)).getText().toString()));
        edit.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        RegistrationActivityP7 p7 = (RegistrationActivityP7) followNext();
        // P7 is told by the "EditProfile" extra that it was opened from editing.
        assertTrue(p7.getIntent().getBooleanExtra("EditProfile", false));
        tapAvatar(p7, 0);
        p7.findViewById(R.id.iv_done).performClick();

        // In edit mode, done saves and finishes P7, shows the data-modified toast and opens
        // MyProfileSettingsActivity instead of the done dialog.
        waitFor(() -> p7.isFinishing());
        assertEquals(p7.getString(R.string.data_modified), ShadowToast.getTextOfLatestToast());
        assertEquals(MyProfileSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject data = profile(id);
        assertEquals("1", data.getString("avatar_image"));
        assertEquals(username.toString(), data.getString("username"));
        // Username and about-me come back unchanged, so saving the avatar does not alter them.
        assertEquals("about " + username, data.getString("about_me"));
    }
}
