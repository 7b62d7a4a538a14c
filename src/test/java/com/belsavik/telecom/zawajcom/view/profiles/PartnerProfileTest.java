/*
 * Tests for the partner profile screen, reached from Home's swipe deck, the match dialog, a
 * conversation, and a hand-built Who-liked-me Intent. pair() must run first in each test because
 * it fills the shared ids. It makes a man and a woman linked only through a unique city, uploads
 * two photos for her, and signs the man in. The profile finishes with a result Intent whose result
 * extra is like, ring or ignore, and Home consumes that through receiveResult. The profile_type
 * extra, 1 for a card, 3 for the match dialog or a conversation and 4 for Who-liked-me, decides
 * whether the like, ignore and message actions are shown.
 */
package com.belsavik.telecom.zawajcom.view.profiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 a partner's profile, J22 like / ignore from it, J23 a direct message from it, J24 reporting the partner. */
public class PartnerProfileTest extends AppTestBase {

    /**
     * These ids and her name are set by pair() and read by every test.
     */
    private String me, her, herName;

    /** A signed-in man whose search finds only one woman (a city of her own), who has two photos. */
    private void pair(String prefix) throws Exception {
        String tag = prefix + System.nanoTime();
        me = newUser(tag + "m", "m");
        herName = tag + "f";
        her = newUser(herName, "f");
        api("update_profile", "user_id", her, "city", tag);
        // Three bytes labelled image/jpeg stand for each photo. name1 and name2 are the two photos
        // that the pager later counts.
        RequestBody jpg = RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", her)
                .addFormDataPart("name1", "a.jpg", jpg).addFormDataPart("name2", "b.jpg", jpg).build();
        // The multipart request goes out through a plain OkHttp call carrying the Api_Key header;
        // closing the response releases the connection.
        new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "update_profile").header("Api_Key", SampleUtil.getApiKey())
                .post(body).build()).execute().close();
        // The man's search city is her unique city, so she is the only card in his deck.
        api("update_user_search_preferences", "user_id", me, "search_city", tag);
        signIn(tag + "m", me, "m");
    }

    /** Home with her card on top; a tap on the card asks for her profile. */
    private Intent tapHerCard(final MainActivity home) throws Exception {
        final ViewGroup deck = home.findViewById(R.id.mainActivity_swipeDeck);
        waitFor(() -> deck.getChildCount() > 0);
        // The top card is the deck's last child. Clicking it starts the profile for a result, and
        // the started Intent is returned.
        deck.getChildAt(deck.getChildCount() - 1).performClick();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private static PartnerProfile open(Intent intent, String name) throws Exception {
        // The profile counts as loaded once the name text equals the expected name.
        final PartnerProfile profile = launch(PartnerProfile.class, intent);
        final TextView shown = profile.findViewById(R.id.myProfile_Name_text);
        waitFor(() -> name.equals(shown.getText().toString()));
        return profile;
    }

    private static Dialog shownDialogWith(int id) {
        // The loop walks shown dialogs from newest to oldest and returns the first one still
        // showing that contains the view, or null. This is needed because several dialogs can be
        // stacked.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void homeCardOpensTheProfileWithItsPhotosAndViewer() throws Exception {
        pair("pp");
        Intent open = tapHerCard(launch(MainActivity.class));
        // A card tap opens the profile as type 1.
        assertEquals("1", open.getStringExtra("profile_type"));
        final PartnerProfile profile = open(open, herName);
        final ViewPager pager = profile.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // The test expects a height of 170 and a description of "about " followed by her name,
        // values present on the user newUser created.
        assertEquals("الطول: 170 سم", ((TextView) profile.findViewById(R.id.myProfile_tall_text)).getText().toString());
        assertEquals("about " + herName, ((TextView) profile.findViewById(R.id.myProfile_Description_text)).getText().toString());
        // The second page is selected first, so the viewer dialog must open on page 1 of the same
        // two photos.
        pager.setCurrentItem(1);
        profile.onImageClicked(pager);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's content view holds a ViewPager as its first child.
        ViewPager photos = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());
    }

    @Test
    public void likeFromTheProfileGoesBackToHomeWhichSendsIt() throws Exception {
        pair("pl");
        MainActivity home = launch(MainActivity.class);
        Intent open = tapHerCard(home);
        PartnerProfile profile = open(open, herName);
        // The like finishes the profile with result like but sends nothing itself. Home sends it
        // after receiveResult.
        profile.findViewById(R.id.myProfile_like_image).performClick();
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("like", shadowOf(profile).getResultIntent().getStringExtra("result"));
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        // Home sends the like: her like back is a match
        waitFor(() -> "1".equals(api("interest", "user_id", her, "interest_user_id", me, "interest_type", "1").getString("match")));
    }

    @Test
    public void directMessageFromTheProfileIsSentOnce() throws Exception {
        pair("pm");
        PartnerProfile profile = open(tapHerCard(launch(MainActivity.class)), herName);
        profile.findViewById(R.id.myProfile_Ring_image).performClick();
        // The send dialog and then the done dialog are found by their own view ids, since other
        // dialogs may also be open.
        waitFor(() -> shownDialogWith(R.id.sendDialog_ivSend) != null);
        Dialog send = shownDialogWith(R.id.sendDialog_ivSend);
        assertEquals(herName, ((TextView) send.findViewById(R.id.sendDialog_userName)).getText().toString());
        ((EditText) send.findViewById(R.id.sendDialog_message_edittext)).setText("hello there");
        send.findViewById(R.id.sendDialog_ivSend).performClick();
        waitFor(() -> shownDialogWith(R.id.doneDialog_ImageView) != null);
        // One sent message leaves the man's remaining count at 2.
        assertEquals("2", api("check_remaining_messages", "user_id", me).getString("remaining_messages"));
        shownDialogWith(R.id.doneDialog_ImageView).findViewById(R.id.doneDialog_ImageView).performClick();

        // a second message to her is refused on the screen; closing tells Home she got one
        profile.findViewById(R.id.myProfile_Ring_image).performClick();
        // A second tap shows the dialog holding iv_done_privint instead of the send dialog.
        // Closing with the cancel image then returns result ring, so Home knows she already got a
        // message.
        assertTrue(shownDialogWith(R.id.iv_done_privint) != null);
        profile.findViewById(R.id.myProfile_cancel_profile_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("ring", shadowOf(profile).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void reportingThePartnerBlocksHerAndClosesTheProfile() throws Exception {
        pair("pr");
        final PartnerProfile profile = open(tapHerCard(launch(MainActivity.class)), herName);
        profile.findViewById(R.id.myProfile_report_image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancelling the report sheet closes it and leaves the profile open.
        sheet.findViewById(R.id.reportDialog_Cancel_image).performClick();
        waitFor(() -> !sheet.isShowing());
        assertTrue(!profile.isFinishing());
        profile.findViewById(R.id.myProfile_report_image).performClick();
        // Confirming the report finishes the profile with result ignore, shows a toast ending with
        // her name, and makes her the first entry of the man's blocked users.
        ShadowDialog.getLatestDialog().findViewById(R.id.reportDialog_Report_image).performClick();
        waitFor(profile::isFinishing);
        assertEquals("تم تقديم بلاغ عن " + herName, ShadowToast.getTextOfLatestToast());
        assertEquals("ignore", shadowOf(profile).getResultIntent().getStringExtra("result"));
        assertEquals(her, api("blocked_users", "user_id", me).getJSONArray("data").getJSONObject(0).getString("id"));
    }

    /** The match dialog and the conversation open the profile without actions; Who-liked-me with them. */
    @Test
    public void otherCallersOpenTheProfileOfTheirOwnType() throws Exception {
        pair("po");
        MainActivity home = launch(MainActivity.class);
        // Opening the match dialog for her with an empty first argument.
        home.showMatchDialog("", herName, her);
        shownDialogWith(R.id.matchingDialog_visitProfile_image).findViewById(R.id.matchingDialog_visitProfile_image).performClick();
        Intent visit = shadowOf(home).getNextStartedActivityForResult().intent;
        // Visiting from the match dialog uses type 3, which hides all three actions.
        assertEquals("3", visit.getStringExtra("profile_type"));
        PartnerProfile profile = open(visit, herName);
        for (int id : new int[]{R.id.myProfile_like_image, R.id.myProfile_Ignore_image, R.id.myProfile_Ring_image}) {
            assertEquals(View.GONE, profile.findViewById(id).getVisibility());
        }
        profile.onBackPressed();
        // Back returns result code 0, which is RESULT_CANCELED.
        assertEquals(0, shadowOf(profile).getResultCode());

        // the match dialog's conversation, then its toolbar avatar
        shownDialogWith(R.id.matchingDialog_startConversation_image).findViewById(R.id.matchingDialog_startConversation_image).performClick();
        // nextStarted() supplies the Intent the match dialog started, which opens the
        // conversation.
        StartConversationActivity conversation = launch(StartConversationActivity.class, nextStarted());
        conversation.findViewById(R.id.toolbarStartConversation_partnerImage_image).performClick();
        Intent fromConversation = shadowOf(conversation).getNextStartedActivityForResult().intent;
        // The toolbar avatar also opens type 3, carrying her id as user_id.
        assertEquals("3", fromConversation.getStringExtra("profile_type"));
        assertEquals(her, fromConversation.getStringExtra("user_id"));

        // a Who-liked-me row (type "4"): with the actions
        Intent row = new Intent(RuntimeEnvironment.getApplication(), PartnerProfile.class);
        row.putExtra("user_id", her);
        // The extras are built by hand for a Who-liked-me row: her id, a false dirictSent flag and
        // type 4.
        row.putExtra("dirictSent", false);
        row.putExtra("profile_type", "4");
        profile = open(row, herName);
        // Type 4 keeps the actions visible; ignore then finishes the profile at once with result
        // ignore.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.myProfile_Ring_image).getVisibility());
        profile.findViewById(R.id.myProfile_Ignore_image).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("ignore", shadowOf(profile).getResultIntent().getStringExtra("result"));
    }
}
