/*
 * Tests the photos step, RegistrationActivityP6 and RegistrationActivityP6New. pickPhoto answers
 * the gallery request that a slot opens with an 8×8 PNG from the cache, and grantStorage must run
 * first, because without storage permission a slot asks for it instead. The tests check how picked
 * photos fill the slots, the character counters, the rules that reject phone numbers and email
 * addresses in the texts, the social picture that fills the first slot, and the next screen: the
 * done dialog when photos exist, P7 when none do.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.anas.mediachooser.Chooser;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 photos and descriptions (RegistrationActivityP6, and RegistrationActivityP6New for the social picture). */
public class PhotosTest extends WizardTestBase {

    /**
     * Picks go to slots 1, 2 and 6, so the test can see a photo from slot 6 move forward into slot
     * 3.
     */
    private static final int[] SLOTS = {R.id.activity_registration_p6_imageView1, R.id.activity_registration_p6_imageView2,
            R.id.activity_registration_p6_imageView6};

    /** Taps a photo slot and answers the system picker that it opens with a small image. */
    private static void pickPhoto(RegistrationActivityP6 activity, int slot) throws Exception {
        activity.findViewById(slot).performClick();
        // The slot must have opened the gallery request; any other request code fails here before
        // an image is made.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Chooser.REQUEST_GALLERY_PHOTO, picker.requestCode);
        // The nanoTime suffix gives each pick its own file in the activity's cache.
        File image = new File(activity.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result to the request the slot made, with a file Uri, as the gallery would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> true);
    }

    /**
     * Grants read and write storage to the application, so slot taps open the picker instead of a
     * permission request.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A man picks three photos, deletes one and fills both texts; the save keeps two images and
     * the texts, and the done dialog clears the task back to MainActivity.
     */
    @Test
    public void photosAndDescriptionsAreSavedAndTheDoneDialogLeadsHome() throws Exception {
        String id = signedUp("wiz6_" + System.nanoTime());
        grantStorage();
        RegistrationActivityP6 p6 = launchStep(RegistrationActivityP6.class, stepOneUser(id, "m"));
        for (int slot : SLOTS) {
            pickPhoto(p6, slot);
        }
        // the photos stay packed from the first slot: the one picked in slot 6 shows in slot 3
        View delete3 = p6.findViewById(R.id.activity_registration_p6_deleteImage_image3);
        // Only three photos exist, so slot 3's delete button shows and slot 6's stays gone.
        assertEquals(View.VISIBLE, delete3.getVisibility());
        assertEquals(View.GONE, p6.findViewById(R.id.activity_registration_p6_deleteImage_image6).getVisibility());
        // Deleting photo 2 moves photo 3 up into slot 2, leaving slot 3 empty, so its delete
        // button hides.
        p6.findViewById(R.id.activity_registration_p6_deleteImage_image2).performClick();
        assertEquals(View.GONE, delete3.getVisibility());
        ((EditText) p6.findViewById(R.id.activity_registration_p6_about_you_edittext)).setText("engineer from 1990");
        ((EditText) p6.findViewById(R.id.activity_registration_p6_partner_description)).setText(" kind ");
        // The counters count trimmed text out of 500: "engineer from 1990" is 18 characters, and "
        // kind " counts as 4.
        assertEquals("500/18", ((TextView) p6.findViewById(R.id.activity_registration_p6_about_you_textView)).getText().toString());
        assertEquals("500/4", ((TextView) p6.findViewById(R.id.activity_registration_p6_partner_description_textView)).getText().toString());
        p6.findViewById(R.id.activity_registration_p6_done).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.doneDialog_ImageView) != null);
        // Read after the done dialog shows, when the upload has finished: three picks minus one
        // deletion leaves 2 images.
        JSONObject profile = api("get_profile_details", "user_id", id).getJSONObject("result");
        assertEquals(2, profile.getJSONArray("user_images").length());
        JSONObject data = profile.getJSONObject("user_data");
        assertEquals("engineer from 1990", data.getString("about_me"));
        assertEquals("05-03-1995", data.getString("d_o_b"));
        // Birth date and city come from stepOneUser and are saved along with this step's data.
        assertEquals("الرياض", data.getString("city"));

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.doneDialog_ImageView).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Runs the same checks on both activity classes. A social picture fills slot 1 and is saved as
     * the one image, and on a second launch the toolbar back button finishes the activity.
     */
    @Test
    public void aSocialPictureFillsTheFirstSlotOnceAndTheToolbarBackLeaves() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(RegistrationActivityP6.class, RegistrationActivityP6New.class)) {
            String id = signedUp("wiz6s_" + System.nanoTime());
            User user = stepOneUser(id, "m");
            // The social image URL keeps the host of baseUrl and replaces everything from "/app/"
            // onward with a per-user static path.
            user.setSocialProfileImage(baseUrl.replaceFirst("/app/.*", "/static/social" + id + ".png"));
            Activity p6 = launchStep(type, user);
            ImageView slot = p6.findViewById(R.id.activity_registration_p6_imageView1);
            // The picture loads asynchronously; the slot counts as filled once its bitmap no
            // longer comes from the image_avatar_big placeholder.
            waitFor(() -> shadowOf(((RoundedDrawable) slot.getDrawable()).getSourceBitmap()).getCreatedFromResId()
                    != R.drawable.image_avatar_big);
            p6.findViewById(R.id.activity_registration_p6_done).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.doneDialog_ImageView) != null);
            // Only the social picture is saved, so the user has exactly 1 image.
            assertEquals(1, api("get_profile_details", "user_id", id).getJSONObject("result").getJSONArray("user_images").length());
            // Dismissing the dialog matters because getLatestDialog() keeps returning it; if it
            // stayed showing, the next loop's wait would pass at once.
            ShadowDialog.getLatestDialog().dismiss();

            // Id "1" with no social picture is enough, since only the back button is used.
            Activity other = launchStep(type, stepOneUser("1", "m"));
            other.findViewById(R.id.toolbar_back_image).performClick();
            assertTrue(other.isFinishing());
        }
    }

    /**
     * With no permission granted, a slot tap asks for storage instead of opening the gallery.
     * Texts with more than four digits or with an email address are refused, and a valid text with
     * no photo hands on to P7.
     */
    @Test
    public void phoneNumbersAndEmailAddressesAreRejectedAndNoPhotoLeadsToTheAvatars() throws Exception {
        RegistrationActivityP6 p6 = launchStep(RegistrationActivityP6.class, stepOneUser("1", "f"));
        // no storage permission: the slot asks for it instead of opening the picker
        p6.findViewById(R.id.activity_registration_p6_imageView1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(p6).getNextStartedActivityForResult();
        // The permission request shows up as a started activity with the REQUEST_PERMISSIONS
        // action, and it is also the next started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.getAction());
        assertEquals(asked.intent, nextStarted());

        EditText about = p6.findViewById(R.id.activity_registration_p6_about_you_edittext);
        EditText partner = p6.findViewById(R.id.activity_registration_p6_partner_description);
        View done = p6.findViewById(R.id.activity_registration_p6_done);
        // "call 05 12 3" holds five digits in all, so spaces between them do not get it past the
        // phone-number check.
        about.setText("call 05 12 3");
        done.performClick();
        assertEquals(p6.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        about.setText("born 1990");
        // "born 1990" has four digits and passes; "1 2 3 4 5" has five and is refused, so the
        // digits of each field are counted apart.
        partner.setText("1 2 3 4 5");
        done.performClick();
        assertEquals(p6.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        partner.setText("write to me at home");
        about.setText("me@home");
        done.performClick();
        // "me@home" in about-me shows the email toast, and no step starts while any text is
        // refused.
        assertEquals("إدخال البريد الإالكتروني غير مسموح", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        about.setText("born 1990");
        done.performClick();
        // With valid texts and no photo, done hands the User to P7, the avatar step, instead of
        // saving.
        User user = handedOn(RegistrationActivityP7.class);
        assertEquals("born 1990", user.getAbout_me());
        assertEquals("write to me at home", user.getWife_specifications());
        // The User handed on also has a notification_match value set.
        assertNotNull(user.getNotification_match());
    }
}
