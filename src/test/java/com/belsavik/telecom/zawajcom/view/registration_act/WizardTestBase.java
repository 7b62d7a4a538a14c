package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.myapp.base.utils.MySharedPreferences;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** What the registration wizard's tests share: an account as sign-up leaves it and the User the steps hand on. */
abstract class WizardTestBase extends AppTestBase {

    /** Registers a new account and leaves the prefs as SignUpActivity does before it starts step 1. */
    static String signedUp(String username) throws Exception {
        String id = api("register", "username", username, "email", username + "@mail.example", "password", "secret1")
                .getJSONObject("result").getString("user_id");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetStringPreferences("login_username", username);
        prefs.SetStringPreferences("user_id", id);
        prefs.SetStringPreferences("email", username + "@mail.example");
        prefs.SetStringPreferences("password", SampleUtil.hashPassword("secret1"));
        return id;
    }

    /** The User as step 1 hands it on. */
    static User stepOneUser(String id, String gender) {
        User user = new User();
        user.setId(id);
        user.setGender(gender);
        user.setD_o_b("05-03-1995");
        user.setNationality("سعودي");
        user.setCountry("السعودية");
        user.setCity("الرياض");
        return user;
    }

    /** Starts a wizard step as the step before it does. */
    static <T extends Activity> T launchStep(Class<T> type, User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("user_object", user);
        return launch(type, intent);
    }

    /** Taps the option with this tag in a choice group. */
    static void choose(Activity activity, int groupId, String tag) throws Exception {
        waitFor(() -> true);
        activity.findViewById(groupId).findViewWithTag(tag).performClick();
    }

    /** The User that the last step handed on to the expected next screen. */
    static User handedOn(Class<?> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (User) next.getSerializableExtra("user_object");
    }
}
