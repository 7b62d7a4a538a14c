/*
 * Exercises each job of the settings screen against a live account. Every test signs in a fresh
 * user, opens MyProfileSettingsActivity, waits for its loading dialog to close, then taps a row
 * and either follows the started activity or answers the confirm dialog. Effects on the server are
 * checked by calling the API directly, for example the access token after logout or the privacy
 * flag. What the screens show is read from their views, from toasts and from the recorded started
 * intents.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.AboutMesyarkomActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.Dialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J46: the settings screen and the screens it opens. */
public class SettingsJobsTest extends ProfileTestBase {

    private MyProfileSettingsActivity openSettings() throws Exception {
        MyProfileSettingsActivity settings = launch(MyProfileSettingsActivity.class);
        // Waiting for the loading dialog means the account request has been answered before any
        // view is read.
        waitForLoading();
        return settings;
    }

    @Test
    public void j39_myAccountShowsNameAndPackageBadge() throws Exception {
        signInNewUser("gold", "m");
        // The gold package is set on the server before settings opens, so the first load already
        // sees it. The token only needs to be unique.
        api("set_package_for_user", "user_id", id, "package_id", "4", "sku", "zawajcom_gold", "token", "t" + System.nanoTime());
        MyProfileSettingsActivity settings = openSettings();

        assertEquals(name, ((TextView) settings.findViewById(R.id.myProfileSettings_myProfileName_txt)).getText().toString());
        ImageView crown = settings.findViewById(R.id.myProfileSettingsActivity_Crown_img);
        // The crown must be drawn from the gold_label resource, compared by the resource id the
        // drawable was created from.
        assertEquals(R.drawable.gold_label, shadowOf(crown.getDrawable()).getCreatedFromResId());
        // For a paid account the plain package image is INVISIBLE, whereas ProfileRulesTest shows
        // it VISIBLE for a free one.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.myProfileSettings_PackageType_ImageView).getVisibility());
    }

    @Test
    public void j40_sendsTheVerificationEmail() throws Exception {
        signInNewUser("verify", "f");
        MyProfileSettingsActivity settings = openSettings();
        settings.findViewById(R.id.email_verification).performClick();
        answerDialog(settings, Dialog.ACTION_POSITIVE);
        // A positive answer sends the request, and the success toast is polled because it arrives
        // asynchronously.
        waitFor(() -> "تم الإرسال بنجاح".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j41_invitesFriendsThroughTheShareChooser() throws Exception {
        signInNewUser("share", "m");
        MyProfileSettingsActivity settings = openSettings();
        // Granting storage permissions before the tap makes invite go straight to sharing, whereas
        // ProfileRulesTest shows it only asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system media store that takes the logo (the test JVM cannot open the stream Android would)
        ShadowContentResolver media = shadowOf(settings.getContentResolver());
        // With the next insert id set to 0, the test expects the logo to be inserted at id 1. That
        // is the Uri given a byte stream to write into, and the one the share must carry.
        media.setNextDatabaseIdForInserts(0);
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        settings.findViewById(R.id.myProfileSettings_inviteFriends_rlt).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The share is wrapped in a chooser started for a result, and the send intent sits in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http"));
    }

    @Test
    public void j42_logOutReturnsToTheStart() throws Exception {
        signInNewUser("logout", "f");
        MyProfileSettingsActivity settings = openSettings();
        settings.findViewById(R.id.myProfileSettings_logout_rlt).performClick();
        answerDialog(settings, Dialog.ACTION_POSITIVE);

        final Intent[] next = new Intent[1];
        // Same pattern as account deletion: started intents are consumed until the splash screen
        // appears.
        waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(SplashActivity.class.getName()));
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertFalse(new MySharedPreferences(settings).GetBooleanPreferences("isLoggedIn", true));
        // Logging out also clears the server's access token to an empty string.
        assertEquals("", profile(id).getJSONObject("user_data").getString("access_token"));
    }

    @Test
    public void j43_privacyToggleIsSavedOnTheServer() throws Exception {
        signInNewUser("privacy", "m");
        MyProfileSettingsActivity settings = openSettings();
        settings.findViewById(R.id.myProfileSettings_PrivacySettings_rlt).performClick();
        final PrivacySettingsActivity privacy = (PrivacySettingsActivity) followNext();
        final CheckBox show = privacy.findViewById(R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox);
        // A new account is shown to others, but the box is checked only after the screen's request
        // returns, so it is polled.
        waitFor(show::isChecked); // a new account is shown to others ("2")

        show.performClick();
        // Unchecking saves immediately: the show_my_account_stoped toast appears and
        // active_privacy becomes "1".
        waitFor(() -> privacy.getString(R.string.show_my_account_stoped).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", profile(id).getJSONObject("user_data").getString("active_privacy"));

        show.performClick();
        // Re-checking and tapping done finishes the screen. The server update may land later, so
        // active_privacy is polled until it is back to "2".
        privacy.findViewById(R.id.iv_done).performClick();
        assertTrue(privacy.isFinishing());
        waitFor(() -> "2".equals(profile(id).getJSONObject("user_data").getString("active_privacy")));
    }

    @Test
    public void j44_blockedListUnblocksAUser() throws Exception {
        signInNewUser("blocker", "m");
        String rude = "rude" + System.nanoTime();
        String rudeId = newUser(rude, "f");
        String other = newUser("other" + System.nanoTime(), "f");
        // report_user puts the reported user on the reporter's block list, which the two-row wait
        // below relies on.
        api("report_user", "user_id", id, "reported_user_id", rudeId, "report_message", "x", "report_type", "1");
        api("report_user", "user_id", id, "reported_user_id", other, "report_message", "x", "report_type", "1");

        MyProfileSettingsActivity settings = openSettings();
        settings.findViewById(R.id.myProfileSettings_blockedList_rlt).performClick();
        final BlockListActivity list = (BlockListActivity) followNext();
        final android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.blockListActivity_blockedList_recycle);
        // The item count is polled, since the list is filled from the server after the screen
        // opens.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Measuring and laying out by hand creates the row views, which do not exist before
        // layout. 1000 by 2000 pixels leaves room for both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);

        // Rows are matched by name, because the test does not fix the order the server returns
        // them in. If rude is not found, row stays -1, getChildAt returns null and the click
        // throws.
        int row = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nameView = rows.getChildAt(i).findViewById(R.id.blockListActivity_NameOfBlockedUser_txt);
            if (nameView.getText().toString().equals(rude)) {
                row = i;
            }
        }
        rows.getChildAt(row).findViewById(R.id.blockListActivity_RemoveBlock_txt).performClick();
        // The row's remove button unblocks that user, confirmed by the toast. The adapter then
        // holds one row, and the server's list keeps only the other user.
        waitFor(() -> "تم .".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getAdapter().getItemCount());
        JSONArray stillBlocked = api("blocked_users", "user_id", id).getJSONArray("data");
        assertEquals(1, stillBlocked.length());
        assertEquals(other, stillBlocked.getJSONObject(0).getString("id"));
    }

    @Test
    public void j45_aboutShowsTheVersionAndContactUsWritesAnEmail() throws Exception {
        signInNewUser("about", "f");
        MyProfileSettingsActivity settings = openSettings();
        settings.findViewById(R.id.myProfileSettings_AboutMesyarkom_rlt).performClick();
        AboutMesyarkomActivity about = (AboutMesyarkomActivity) followNext();
        String version = ((TextView) about.findViewById(R.id.aboutMesyarkomActivity_version_number_TextView)).getText().toString();
        // The version label must start with the version string followed by ": ".
        assertTrue(version.startsWith(about.getString(R.string.version) + ": "));

        about.findViewById(R.id.aboutZawajcomActivity_ContactUsSideArrow_rlt).performClick();
        // Contact us starts a chooser wrapping an ACTION_SEND e-mail with exactly one recipient.
        Intent chooser = nextStarted();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    @Test
    public void j46_termsAndPrivacyPagesOpenInTheirWebView() throws Exception {
        signInNewUser("terms", "m");
        // The about screen is launched directly here, since this test does not go through
        // settings.
        AboutMesyarkomActivity about = launch(AboutMesyarkomActivity.class);
        String[] rows = {"TermsAndConditions", "PrivacyPolicy"};
        int[] ids = {R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt, R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt};
        String[] pages = {"ArTermsConditions.html", "ArPrivacyPolicy.html"};
        int[] titles = {R.string.termsAndConditions, R.string.privacy_policy};
        // The four arrays are parallel: index i pairs a row name, its tap target, the page file
        // its WebView must load, and the toolbar title.
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(ids[i]).performClick();
            Activity page = followNext();
            assertTrue(page instanceof TermsAndConditionsActivity);
            WebView web = page.findViewById(R.id.termsAndConditionActivity_WebView);
            // The row name is the assertion message, so a failing page can be identified.
            assertTrue(rows[i], shadowOf(web).getLastLoadedUrl().endsWith(pages[i]));
            assertEquals(page.getString(titles[i]),
                    ((TextView) page.findViewById(R.id.toolbarTermsAndConditions_title_TextView)).getText().toString());
        }
        // After both pages, no further activity has been started.
        assertNull(nextStarted());
    }
}
