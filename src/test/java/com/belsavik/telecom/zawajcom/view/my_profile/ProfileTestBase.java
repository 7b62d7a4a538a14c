package com.belsavik.telecom.zawajcom.view.my_profile;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in account for the settings and profile tests, and a way to answer the app's confirm dialogs. */
public abstract class ProfileTestBase extends AppTestBase {

    protected String name;
    protected String id;

    /** Registers a complete account (as another client would) and signs the app in as it. */
    protected void signInNewUser(String prefix, String gender) throws Exception {
        name = prefix + System.nanoTime();
        id = newUser(name, gender);
        signIn(name, id, gender);
    }

    /** A unique text without digits (user names may hold at most four). */
    protected static String lettersOnly() {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(System.nanoTime()).toCharArray()) {
            sb.append((char) ('a' + c - '0'));
        }
        return sb.toString();
    }

    /** The account as the server answers get_profile_details. */
    protected JSONObject profile(String userId) throws Exception {
        return api("get_profile_details", "user_id", userId).getJSONObject("result");
    }

    /** Waits until the screen's loading dialog has closed (its request has been answered). */
    protected static void waitForLoading() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits until the profile editor shows the account's details (accounts of newUser have a birth date). The editor
     * asks for them in onCreate, before its loading dialog can show, so waitForLoading would not wait.
     */
    protected static void waitForDetails(EditMyProfileActivity editor) throws Exception {
        waitFor(() -> !((TextView) editor.findViewById(R.id.editMyProfileActivity_BirthDate_txt)).getText().toString()
                .endsWith(editor.getString(R.string.not_determined)));
    }

    /** Taps a button ({@link Dialog#ACTION_POSITIVE} or ACTION_NEGATIVE) of the confirm dialog the screen shows. */
    protected static void answerDialog(AppCompatActivity activity, int action) throws Exception {
        final AppCompatActivity a = activity;
        final DialogFragment[] shown = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.isAdded()) {
                    shown[0] = (DialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        shown[0].getDialog().findViewById(action).performClick();
    }
}
