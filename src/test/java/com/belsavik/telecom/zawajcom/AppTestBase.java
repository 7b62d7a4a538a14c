package com.belsavik.telecom.zawajcom;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.myapp.base.utils.MySharedPreferences;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server of stubs/server, which is started once on a
 * localhost port; the "base.url" and "emergency.url" settings point the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    protected static String baseUrl;
    private static final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
            baseUrl = "http://localhost:" + server.getPort() + "/app/Latest_Api/";
        }
        System.setProperty("base.url", baseUrl);
        System.setProperty("emergency.url", "http://localhost:" + server.getPort() + "/");
        // Activities of earlier tests were never paused, so their receivers would still sit in the shared
        // LocalBroadcastManager: start each test with a fresh one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets answers still on their way (HTTP callbacks, image loads) reach the main looper before the next test
     * sets up: the main looper must stay quiet for 300 ms (3 s at most).
     */
    @After
    public void letAnswersArrive() throws Exception {
        long quietSince = System.currentTimeMillis(), end = quietSince + 3000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** A localhost port on which nothing listens: a server out of reach. */
    protected static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Posts a form to the server as another client of the service would, and returns its JSON answer. */
    protected static JSONObject api(String path, String... keysAndValues) throws Exception {
        return apiAt("", "", path, keysAndValues);
    }

    /** As api, from a client whose requests carry this location fix. */
    protected static JSONObject apiAt(String latitude, String longitude, String path, String... keysAndValues) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl + path).header("Api_Key", SampleUtil.getApiKey())
                .header("Latitude", latitude).header("Longitude", longitude).post(body.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Registers an account with a complete profile (gender "m" or "f") as another user of the service would,
     * and returns its user id.
     */
    protected static String newUser(String username, String gender) throws Exception {
        String id = api("register", "username", username, "email", username + "@mail.example", "password", "secret1")
                .getJSONObject("result").getString("user_id");
        api("update_profile", "user_id", id, "gender", gender, "d_o_b", "01-01-1990", "nationality", "السعودية",
                "country", "السعودية", "city", "الرياض", "marital_status", "1", "have_kids", "-1", "body_type", "2",
                "body_height", "170", "hair_color", "1", "eyes_color", "1", "education", "3", "work_type", "2",
                "economy_level", "2", "smoker", "1", "about_me", "about " + username, "wife_specifications", "kind");
        return id;
    }

    /** Signs the app in as the given account, as LoginActivity leaves it after a login (password "secret1"). */
    protected static void signIn(String username, String userId, String gender) {
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetStringPreferences("login_username", username);
        prefs.SetStringPreferences("user_id", userId);
        prefs.SetStringPreferences("email", username + "@mail.example");
        prefs.SetStringPreferences("password", SampleUtil.hashPassword("secret1"));
        prefs.SetStringPreferences("user_gender", gender);
        prefs.SetBooleanPreferences("isTutorialShownIn", true);
        prefs.SetBooleanPreferences("isLoggedIn", true);
    }

    /** Runs the main looper and waits for background work until the condition holds (fails after 15 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The user presses Back, and Android pauses, stops and destroys the activity. */
    protected static void pressBackAndLeave(Activity activity) {
        activity.onBackPressed();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(activity);
        android.callActivityOnStop(activity);
        android.callActivityOnDestroy(activity);
    }

    /** The next activity that the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and launches it as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity followNext() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(type, next[0]);
    }
}
