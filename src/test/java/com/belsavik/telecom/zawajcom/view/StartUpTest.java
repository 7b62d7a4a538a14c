package com.belsavik.telecom.zawajcom.view;

import android.Manifest;
import android.app.Activity;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.belsavik.telecom.zawajcom.view.tutorial.TutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and route, J2 the tutorial. */
public class StartUpTest extends AppTestBase {

    @Test
    public void freshInstallShowsTheTutorial() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(SplashActivity.class);
        Activity next = followNext();
        assertTrue(next instanceof TutorialActivity);
    }
}
