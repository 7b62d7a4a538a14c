/*
 * Robolectric tests for the search filter screen and the search location picker, run against the
 * live server through the shared test base's helpers. Each test makes fresh users with a nanoTime
 * suffix, sets or reads preferences over the API, signs in, then opens screens and clicks views by
 * id. Results are checked three ways: the Activity that starts next, the finishing state and
 * result codes, and what saved() reads back from the server. Two tests point the base.url property
 * at a closed port to make the server unreachable, and restore it in a finally block so later
 * tests still reach the server.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.search_settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.custome.CheckableImageView;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51 the search filters, J52 the search country and city. */
public class SearchSettingsTest extends AppTestBase {

    /**
     * Takes the first element of the result array that get_user_search_preferences returns;
     * getJSONObject(0) throws if that array is empty.
     */
    private static JSONObject saved(String userId) throws Exception {
        return api("get_user_search_preferences", "user_id", userId).getJSONArray("result").getJSONObject(0);
    }

    /** Opens the filters screen and waits until the saved filters are on it. */
    private static SearchSettingsActivity openFilters() throws Exception {
        final SearchSettingsActivity screen = launch(SearchSettingsActivity.class);
        // The helper counts the screen as loaded once either the all-body-types view or the thin
        // view is checked, so callers must have saved one of those two body filters.
        waitFor(() -> ((CheckableImageView) screen.findViewById(R.id.searchSettingsActivity_AllBodyTypes_ImageView)).isChecked()
                || ((CheckableImageView) screen.findViewById(R.id.searchSettingsActivity_thinBody_ImageView)).isChecked());
        return screen;
    }

    /** Waits until the screen has saved and started home. */
    private static void waitForHome() throws Exception {
        waitFor(() -> {
            // Passes only when the next started Activity is MainActivity; any other started Intent
            // keeps the wait going.
            Intent next = nextStarted();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static List<String> deckNames(MainActivity home) {
        List<String> names = new ArrayList<>();
        ViewGroup deck = home.findViewById(R.id.mainActivity_swipeDeck);
        // Children without the name view are skipped, so only cards that show a name are counted.
        for (int i = 0; i < deck.getChildCount(); i++) {
            TextView name = deck.getChildAt(i).findViewById(R.id.swipeAdapter_Name_TextView);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * A woman whose profile holds the given fields (the other's first: the server keeps the first value of a
     * name), last seen at this fix; returns her name.
     */
    private static String woman(String name, String latitude, String longitude, String[] profile, String... other)
            throws Exception {
        // Order matters: user_id first, then the overrides in other, then profile. The server
        // keeps a name's first value, so an override wins. For example, woman(..., wanted,
        // "hair_color", "7") sends hair_color 7 before wanted's 5, and she ends up with 7.
        List<String> fields = new ArrayList<>(Arrays.asList("user_id", newUser(name, "f")));
        fields.addAll(Arrays.asList(other));
        fields.addAll(Arrays.asList(profile));
        // apiAt sends the update from the given coordinates, which becomes the fix where she was
        // last seen.
        apiAt(latitude, longitude, "update_profile", fields.toArray(new String[0]));
        return name;
    }

    @Test
    public void filtersAreSavedAndHomeShowsTheMatchingSuggestions() throws Exception {
        // One nanoTime value is shared by the man, the city and every woman, so users left over
        // from earlier runs cannot match this search.
        long n = System.nanoTime();
        String man = "ssm" + n, city = "sscity" + n;
        String manId = newUser(man, "m");
        // The man searches only the unique city that every woman below has in her profile, so the
        // deck can only hold women made here.
        api("update_user_search_preferences", "user_id", manId, "search_city", city);
        // as the wizard and the edit screens store them: thin, white hair, hazel eyes, smoker, postgraduate, single
        String[] wanted = {"city", city, "body_type", "4", "hair_color", "5", "eyes_color", "3", "smoker", "2", "education", "5"};
        // She is the only expected match. Each woman after her differs from wanted in exactly one
        // way: a distant fix, hair, eyes, smoker, education, or marital status with kids.
        String woman = woman("ssw" + n, "24.72", "46.68", wanted);
        woman("ssfar" + n, "30.0444", "31.2357", wanted);
        woman("ssred" + n, "24.72", "46.68", wanted, "hair_color", "7");
        woman("ssgreen" + n, "24.72", "46.68", wanted, "eyes_color", "5");
        woman("ssnon" + n, "24.72", "46.68", wanted, "smoker", "1");
        woman("ssschool" + n, "24.72", "46.68", wanted, "education", "2");
        woman("sskids" + n, "24.72", "46.68", wanted, "marital_status", "3", "have_kids", "2");

        // the man is in Riyadh: the login screen hands his fix to the app's requests
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS enabled, fine-location permission granted and a simulated fix near the women's
        // coordinates are all set up before the login screen starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        launch(LoginActivity.class);
        signIn(man, manId, "m");

        MainActivity home = launch(MainActivity.class);
        click(home, R.id.mainActivity_Search_image);
        // followNext launches the Activity that the search-icon click started.
        Activity screen = followNext();
        assertTrue(screen instanceof SearchSettingsActivity);
        final Activity filters = screen;
        // The clicks wait until the saved filters have loaded, shown by all-body-types being
        // checked, so they act on a loaded screen.
        waitFor(() -> ((CheckableImageView) filters.findViewById(R.id.searchSettingsActivity_AllBodyTypes_ImageView)).isChecked());
        click(filters, R.id.searchSettingsActivity_thinBody_ImageView);
        click(filters, R.id.searchSettingsActivity_WhiteHair_ImageView);
        click(filters, R.id.searchSettingsActivity_HazelEyes_ImageView);
        click(filters, R.id.searchSettingsActivity_smoker_radioButton);
        click(filters, R.id.SearchSettingsActivity_PostgraduateStudy_ImageView);
        click(filters, R.id.searchSettingsActivity_single_ImageView);
        click(filters, R.id.searchSettingsActivity_Done_image);

        // Done both saves and starts Home; the filter screen is then finishing.
        final MainActivity next = (MainActivity) followNext();
        assertTrue(filters.isFinishing());
        JSONObject s = saved(manId);
        // These are the preference-side codes. Some differ from the profile codes in wanted: hair
        // is 5 in her profile but 7 in his preferences, and eyes are 3 against 5.
        assertEquals("4", s.getString("body_type"));
        assertEquals("7", s.getString("hair_color"));
        assertEquals("5", s.getString("eyes_color"));
        assertEquals("1", s.getString("smoker"));
        assertEquals("2", s.getString("education"));
        assertEquals("1", s.getString("marital_status"));
        assertEquals("1", s.getString("have_kids"));
        // The test waits for the deck to fill, then requires exactly one name. Any of the six
        // non-matching women showing up would fail it.
        waitFor(() -> !deckNames(next).isEmpty());
        assertEquals(Collections.singletonList(woman), deckNames(next));

        // the filters come back on the next visit
        SearchSettingsActivity again = openFilters();
        assertTrue(((CheckableImageView) again.findViewById(R.id.searchSettingsActivity_thinBody_ImageView)).isChecked());
        assertTrue(((CheckableImageView) again.findViewById(R.id.searchSettingsActivity_WhiteHair_ImageView)).isChecked());
    }

    @Test
    public void maritalChoicesFollowOwnGenderAndKidsCountOnlyBesideThem() throws Exception {
        // Marital options depend on the user's own gender, so a man is signed in first.
        String man = "ssg" + System.nanoTime();
        signIn(man, newUser(man, "m"), "m");
        SearchSettingsActivity forMan = openFilters();
        // For a man the married option is hidden.
        assertEquals(View.GONE, forMan.findViewById(R.id.searchSettingsActivity_Married_ImageView).getVisibility());

        String woman = "ssk" + System.nanoTime();
        String womanId = newUser(woman, "f");
        signIn(woman, womanId, "f");
        SearchSettingsActivity screen = openFilters();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchSettingsActivity_Married_ImageView).getVisibility());
        View kids = screen.findViewById(R.id.searchSettingsActivity_CheckChildrens_Linear);
        // Choosing divorced reveals the kids row.
        click(screen, R.id.searchSettingsActivity_Divorced_ImageView);
        assertEquals(View.VISIBLE, kids.getVisibility());
        click(screen, R.id.searchSettingsActivity_HaveChildrens_ImageView);
        // single hides the kids choice; coming back to divorced keeps it
        click(screen, R.id.searchSettingsActivity_single_ImageView);
        assertEquals(View.GONE, kids.getVisibility());
        click(screen, R.id.searchSettingsActivity_Divorced_ImageView);
        // This test saves with tvDone; the first test uses the Done image.
        click(screen, R.id.tvDone);
        waitForHome();
        JSONObject s = saved(womanId);
        // Divorced is stored as 3, and the kids choice as 2. The kids choice survives the detour
        // through single because the row is only hidden, not reset.
        assertEquals("3", s.getString("marital_status"));
        assertEquals("2", s.getString("have_kids"));

        screen = openFilters();
        assertTrue(((CheckableImageView) screen.findViewById(R.id.searchSettingsActivity_Divorced_ImageView)).isChecked());
        assertTrue(((CheckableImageView) screen.findViewById(R.id.searchSettingsActivity_HaveChildrens_ImageView)).isChecked());
        // Choosing all marital statuses clears both fields to -1 on the server.
        click(screen, R.id.searchSettingsActivity_AllMaritalStatus_ImageView);
        click(screen, R.id.tvDone);
        waitForHome();
        s = saved(womanId);
        assertEquals("-1", s.getString("marital_status"));
        assertEquals("-1", s.getString("have_kids"));
    }

    @Test
    public void heightStartingAtZeroIsRefused() throws Exception {
        String user = "ssh" + System.nanoTime();
        String id = newUser(user, "f");
        // The server already holds a minimum height of 0 and a smoker value of -1 before the
        // screen opens.
        api("update_user_search_preferences", "user_id", id, "body_height_min", "0", "smoker", "-1");
        signIn(user, id, "f");
        SearchSettingsActivity screen = openFilters();
        click(screen, R.id.searchSettingsActivity_smoker_radioButton);
        click(screen, R.id.tvDone);
        // The main looper is idled so the toast posted by the Done handler is shown before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The check compares the exact validation message. No Activity starts, the screen stays
        // open and smoker is still -1 on the server, so the refusal happens before anything is
        // saved.
        assertEquals("يجب ان لا يكون مدى الطول يبدأ من 0", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
        assertEquals("-1", saved(id).getString("smoker"));
    }

    @Test
    public void doneWithTheServerOutOfReachEndsTheWait() throws Exception {
        String user = "sso" + System.nanoTime();
        signIn(user, newUser(user, "f"), "f");
        // closedPort() gives a port with nothing listening, so every request from the screen fails
        // to connect.
        System.setProperty("base.url", "http://localhost:" + closedPort() + "/app/Latest_Api/");
        try {
            SearchSettingsActivity screen = launch(SearchSettingsActivity.class);
            // 100 ms of idle time lets the failed filter load run before the touch.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // the filters never loaded; the user drags the lowest height up and taps Done
            View height = screen.findViewById(R.id.searchSettingsActivity_TallRange_SeekBar);
            long t = SystemClock.uptimeMillis();
            // A down and an up at a quarter of the bar's width, 50 ms apart, move the height
            // range's thumb there.
            height.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, height.getWidth() / 4f, 5, 0));
            height.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, height.getWidth() / 4f, 5, 0));
            click(screen, R.id.tvDone);
            final Dialog progress = ShadowDialog.getLatestDialog();
            // Done shows the library's ProgressDialog. The test waits until the failed request
            // dismisses it, and the screen must stay open rather than go Home.
            assertTrue(progress instanceof com.rey.material.app.ProgressDialog);
            waitFor(() -> !progress.isShowing());
            assertFalse(screen.isFinishing());
        } finally {
            System.setProperty("base.url", baseUrl);
        }
    }

    @Test
    public void searchCountryAndCityArePickedFromTheServerLists() throws Exception {
        String user = "ssl" + System.nanoTime();
        String id = newUser(user, "f");
        signIn(user, id, "f");
        SearchSettingsActivity screen = openFilters();
        // The arrow starts the picker for a result. The test launches the picker itself with that
        // same Intent, so the result can be handed back later.
        click(screen, R.id.searchSettingsActivity_SearchLocationSideArrow_rlt);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        final SearchLocationActivity location = launch(SearchLocationActivity.class, pick);
        final Spinner countries = location.findViewById(R.id.searchLocationActivity_Country_Spinner);
        final Spinner cities = location.findViewById(R.id.searchLocationActivity_City_Spinner);
        waitFor(() -> countries.getAdapter() != null && cities.getAdapter() != null);
        // The server's country list gives the spinner 6 entries. Picking index 5 loads its cities,
        // and the wait lasts until there are 2 and the spinner is enabled again.
        assertEquals(6, countries.getAdapter().getCount());
        countries.setSelection(5);
        waitFor(() -> cities.getAdapter().getCount() == 2 && cities.isEnabled());
        cities.setSelection(1);
        click(location, R.id.iv_done);
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());

        // This hands the picker's result Intent to the filter screen the way a finished child
        // Activity would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        String label = ((TextView) screen.findViewById(R.id.searchSettingsActivity_SearchLocation_txt)).getText().toString();
        // The label ends with the city, a comma and then the country; the assert message prints
        // the whole label.
        assertTrue(label, label.endsWith(": حولي,الكويت"));
        click(screen, R.id.tvDone);
        waitForHome();
        JSONObject s = saved(id);
        assertEquals("الكويت", s.getString("search_country"));
        assertEquals("حولي", s.getString("search_city"));

        // the saved place is preselected next time; Back returns nothing
        final SearchLocationActivity again = launch(SearchLocationActivity.class, pick);
        final Spinner savedCities = again.findViewById(R.id.searchLocationActivity_City_Spinner);
        waitFor(() -> savedCities.getAdapter() != null && savedCities.isEnabled());
        assertEquals("الكويت", ((Spinner) again.findViewById(R.id.searchLocationActivity_Country_Spinner)).getSelectedItem());
        assertEquals("حولي", savedCities.getSelectedItem());
        again.onBackPressed();
        // Back finishes the picker with RESULT_CANCELED and no choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void citiesThatCannotBeLoadedAreTriedAFewTimesThenTheScreenIsFree() throws Exception {
        String user = "slo" + System.nanoTime();
        signIn(user, newUser(user, "f"), "f");
        SearchSettingsActivity screen = openFilters();
        click(screen, R.id.searchSettingsActivity_SearchLocationSideArrow_rlt);
        SearchLocationActivity location = launch(SearchLocationActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        Spinner countries = location.findViewById(R.id.searchLocationActivity_Country_Spinner);
        Spinner cities = location.findViewById(R.id.searchLocationActivity_City_Spinner);
        waitFor(() -> countries.getAdapter() != null && cities.getAdapter() != null);
        // the connection drops before the user picks another country
        System.setProperty("base.url", "http://localhost:" + closedPort() + "/app/Latest_Api/");
        try {
            // ServerManager.getInstance is called right after each base.url change, both here and
            // in the finally block.
            ServerManager.getInstance(location);
            countries.setSelection(5);
            // The wait ends when the no-connection toast is the latest one and the latest dialog
            // is gone. After that the city spinner must stay disabled.
            waitFor(() -> location.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(cities.isEnabled());
        } finally {
            System.setProperty("base.url", baseUrl);
            ServerManager.getInstance(location);
        }
    }
}
