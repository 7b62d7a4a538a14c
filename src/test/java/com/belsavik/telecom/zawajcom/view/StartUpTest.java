/*
 * Robolectric tests of startup: where the splash screen sends the user, based on stored
 * preferences and the signed-in session, and how the tutorial pager advances and what its Done
 * button does. The behaviour of Done depends on the screenType extra. A preferences wrapper is
 * rebuilt before each test; tests use it to set the routing flag and to read back what the screens
 * stored. Within the splash test each relaunch sees the state left by the step before it, so those
 * steps must keep their order.
 */
package com.belsavik.telecom.zawajcom.view;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.belsavik.telecom.zawajcom.view.tutorial.TutorialActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and route, J2 the tutorial. */
public class StartUpTest extends AppTestBase {

    /**
     * Built in grantStorage before every test. Tests use it both to set the tutorial flag and to
     * check what TutorialActivity wrote.
     */
    private MySharedPreferences prefs;

    @Before
    public void grantStorage() {
        // Both storage permissions are granted on the shadow application before any activity is
        // launched, so screens run as if the user had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashRoutesByWhatTheAppRemembers() throws Exception {
        // With fresh preferences the tutorial flag is unset, so the splash screen's next activity
        // is the tutorial.
        launch(SplashActivity.class);
        assertTrue(followNext() instanceof TutorialActivity);

        // This is the same key that the tutorial's Done stores (checked in the tutorial test).
        // With it set and nobody signed in, the splash screen goes to login instead.
        prefs.SetBooleanPreferences("isTutorialShownIn", true);
        launch(SplashActivity.class);
        assertTrue(followNext() instanceof LoginActivity);

        // The nanoTime suffix gives each run a new user name.
        String name = "splash" + System.nanoTime();
        signIn(name, newUser(name, "m"), "m");
        // Drains every intent queued by the sign-in, so the followNext after the next launch sees
        // only what the splash screen started.
        while (nextStarted() != null) {
            // what the login screen opened is not part of this route
        }
        // With the flag set and a session present, the third launch routes to the main screen.
        launch(SplashActivity.class);
        assertTrue(followNext() instanceof MainActivity);
        // the push token reached the server (update_token) and is remembered
        waitFor(() -> !prefs.GetStringPreferences("token", "").isEmpty());
    }

    @Test
    public void tutorialPagesAdvanceAndDoneOpensLogin() throws Exception {
        // SplashScreen mode is the first-run path: Done must open login, store the flag and
        // finish.
        TutorialActivity tutorial = launch(TutorialActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TutorialActivity.class).putExtra("screenType", Constants.ViewType.SplashScreen));
        ViewPager pager = tutorial.findViewById(R.id.activityTutorial_viewPager);
        // Pages 0 to 5 each hide Done, and a tap on the background image moves one page forward.
        // For example, a tap on page 0 must leave currentItem at 1, and a tap on page 5 leaves it
        // at 6, the last page.
        for (int page = 0; page < 6; page++) {
            View done = page(pager, page).findViewById(R.id.fragmentTutorial_Done_TextView);
            assertEquals(View.GONE, done.getVisibility());
            page(pager, page).findViewById(R.id.fragmentTutorial_BackGround_ImageView).performClick();
            // The condition holds at once, so this only passes through waitFor before the current
            // item is read.
            waitFor(() -> true);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        page(pager, 6).findViewById(R.id.fragmentTutorial_Done_TextView).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs.GetBooleanPreferences("isTutorialShownIn", false));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tutorialFromSettingsOnlyCloses() throws Exception {
        TutorialActivity tutorial = launch(TutorialActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TutorialActivity.class).putExtra("screenType", Constants.ViewType.SettingsScreen));
        ViewPager pager = tutorial.findViewById(R.id.activityTutorial_viewPager);
        pager.setCurrentItem(6);
        waitFor(() -> true);
        page(pager, 6).findViewById(R.id.fragmentTutorial_Done_TextView).performClick();
        assertNull(nextStarted());
        assertTrue(tutorial.isFinishing());
        assertFalse(prefs.GetBooleanPreferences("isTutorialShownIn", false));
    }

    /**
     * Takes the fragment for the index from the pager's adapter and returns its root view. The
     * cast requires a FragmentPagerAdapter. The result is null while that fragment has no view.
     */
    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
