package com.belsavik.telecom.zawajcom.view.main;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.daprlabs.cardstack.SwipeDeck;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Home tests: a signed-in man whose search is limited to a city of his own, so that his deck holds only the
 * women created for the test, in creation order. The special offer is marked as already shown (J19 resets it).
 */
public abstract class HomeTestBase extends AppTestBase {

    protected String me;
    protected String myName;
    protected String city;
    protected final List<String> partners = new ArrayList<>();

    /** Signs in a new man and creates the given number of women in his search city. */
    protected void home(String prefix, int women) throws Exception {
        long n = System.nanoTime();
        myName = prefix + n;
        city = "city" + n;
        me = newUser(myName, "m");
        api("update_user_search_preferences", "user_id", me, "search_city", city);
        for (int i = 0; i < women; i++) {
            String id = newUser(prefix + "w" + i + "_" + n, "f");
            api("update_profile", "user_id", id, "city", city);
            partners.add(id);
        }
        signIn(myName, me, "m");
        prefs().SetBooleanPreferences("offer_package_shown", true);
    }

    protected static MySharedPreferences prefs() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches Home as the splash screen does for a signed-in user and waits for the first cards. */
    protected MainActivity launchHome() throws Exception {
        final MainActivity home = launch(MainActivity.class);
        if (!partners.isEmpty()) {
            waitFor(() -> deck(home).getChildCount() > 0);
        }
        return home;
    }

    protected static SwipeDeck deck(MainActivity home) {
        return home.findViewById(R.id.mainActivity_swipeDeck);
    }

    /** The card on top of the deck. */
    protected static View top(MainActivity home) {
        SwipeDeck deck = deck(home);
        return deck.getChildAt(deck.getChildCount() - 1);
    }

    protected static String topName(MainActivity home) {
        return ((TextView) top(home).findViewById(R.id.swipeAdapter_Name_TextView)).getText().toString();
    }

    /** Taps a button of the top card with a finger, at the middle of the place where the button is drawn. */
    protected static void tapTop(final MainActivity home, final int id) throws Exception {
        // lets the pending frames run until the top card is laid out, so the buttons stand where they are drawn
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        waitFor(() -> !deck(home).isLayoutRequested() && !top(home).findViewById(id).isLayoutRequested());
        View button = top(home).findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the top card by the finger, right or left, past the swipe threshold. */
    protected static void drag(MainActivity home, boolean right) {
        SwipeDeck deck = deck(home);
        float d = Math.max(deck.getWidth(), 300) * (right ? 1 : -1);
        float x = deck.getWidth() / 2f, y = 20;
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + d / 4, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + d, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + d, y, 0));
    }

    /** The latest shown dialog that holds the view, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected static boolean showing(int id) {
        Dialog d = dialogWith(id);
        return d != null && d.isShowing();
    }

    /** The ids of a list answer's rows ({"user_data":{"id"}} or {"id"}). */
    protected static List<String> ids(JSONArray rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).has("user_data")
                    ? rows.getJSONObject(i).getJSONObject("user_data").getString("id") : rows.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /** The ids of the accounts that like this user and await an answer. */
    protected static List<String> likersOf(String userId) throws Exception {
        return ids(api("liked_me", "user_id", userId, "page_number", "1").getJSONArray("response"));
    }

    /** The suggestions the server has now for this user. */
    protected static List<String> suggestionsFor(String userId) throws Exception {
        return ids(api("get_random_matches_v3", "user_id", userId, "page_number", "1").getJSONArray("response"));
    }

    /** Lets the app handle answers still on their way (about a second). */
    protected static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
