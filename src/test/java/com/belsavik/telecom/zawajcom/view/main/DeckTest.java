/*
 * Tests the Home card deck. Each test builds a man and a number of women in his search city
 * through HomeTestBase.home, so the deck holds only those women in creation order, with names such
 * as "deckw0_…". The cards are then checked by name, fields and order after taps on the ignore and
 * back buttons. One test uses zero women and follows the link in the empty-deck text to the search
 * settings.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.view.my_profile.search_settings.SearchSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12 the deck of suggested partners, paged, and the no-users link; J14 undo. */
public class DeckTest extends HomeTestBase {

    @Test
    public void deckShowsSuggestedPartners() throws Exception {
        home("deck", 3);
        MainActivity home = launchHome();
        View card = top(home);
        assertTrue(topName(home).startsWith("deckw0_"));
        assertEquals(city, ((TextView) card.findViewById(R.id.swipeAdapter_City_TextView)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.swipeAdapter_desc)).getText().toString().startsWith("about deckw0_"));
        // Once cards are shown, the loading/message text is hidden.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.mainActivity_loading_messages_textView).getVisibility());
    }

    @Test
    public void noUsersTextLinksToSearchSettings() throws Exception {
        // With zero women, launchHome does not wait for cards, so the test waits for the no_users
        // text itself.
        home("none", 0);
        final MainActivity home = launchHome();
        final TextView loading = home.findViewById(R.id.mainActivity_loading_messages_textView);
        waitFor(() -> loading.getText().toString().equals(home.getString(R.string.no_users)));
        // Takes the clickable span in a fixed character range of the no_users text and clicks it
        // the way a tap on the link would.
        ClickableSpan[] links = ((Spanned) loading.getText()).getSpans(84, 93, ClickableSpan.class);
        links[0].onClick(loading);
        Intent next = nextStarted();
        assertEquals(SearchSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.ViewType.MainScreen, next.getSerializableExtra("screenType"));
    }

    @Test
    public void nextPageIsAskedSevenCardsBeforeTheEndOfThePage() throws Exception {
        home("page", 12);
        final MainActivity home = launchHome();
        for (int i = 0; i < 4; i++) {
            tapTop(home, R.id.mainActivity_ignore_image);
        }
        // Lets the answers for the first four taps arrive before the next six taps.
        settle();
        for (int i = 4; i < 10; i++) {
            tapTop(home, R.id.mainActivity_ignore_image);
        }
        // After ten ignores the eleventh woman (index 10) must be on top, which means the cards
        // after the first batch were loaded.
        assertTrue(topName(home).startsWith("pagew10_"));
    }

    @Test
    public void undoBringsTheLastCardBackOnce() throws Exception {
        home("undo", 3);
        MainActivity home = launchHome();
        tapTop(home, R.id.mainActivity_ignore_image);
        assertTrue(topName(home).startsWith("undow1_"));
        // After one ignore, back restores w0 on top.
        tapTop(home, R.id.mainActivity_back_image);
        assertTrue(topName(home).startsWith("undow0_"));
        tapTop(home, R.id.mainActivity_ignore_image);
        // A second back right after another ignore is refused with a toast, and w1 stays on top,
        // so undo works only once.
        tapTop(home, R.id.mainActivity_back_image);
        assertEquals("يمكنك التراجع مرة واحدة", ShadowToast.getTextOfLatestToast());
        assertTrue(topName(home).startsWith("undow1_"));
    }
}
