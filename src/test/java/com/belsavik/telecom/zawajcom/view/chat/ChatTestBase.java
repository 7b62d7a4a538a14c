package com.belsavik.telecom.zawajcom.view.chat;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.AppTestBase;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.robolectric.Shadows.shadowOf;

/** Partners, matches and conversations set up through the server API, and lookups in the chat screens. */
abstract class ChatTestBase extends AppTestBase {

    static String name(String prefix) {
        return prefix + System.nanoTime();
    }

    static void like(String from, String to, String type) throws Exception {
        api("interest", "user_id", from, "interest_user_id", to, "interest_type", type);
    }

    static void match(String a, String b) throws Exception {
        like(a, b, "1");
        like(b, a, "1");
    }

    /** The partner writes as the app does (text encoded); returns the server's answer row. */
    static JSONObject say(String from, String to, String text) throws Exception {
        return api("save_chat_message", "sender_id", from, "receiver_id", to, "message", SampleUtil.getEncodedString(text))
                .getJSONObject("result");
    }

    static JSONArray sessions(String userId) throws Exception {
        return api("get_chat_sessions", "user_id", userId, "page_number", "1").getJSONArray("message");
    }

    /**
     * Opens the conversation with the partner as the user does: the chat list, a tap on the partner's row
     * (conversation or match); the list then goes to the background.
     */
    static StartConversationActivity openConversation(String partnerName) throws Exception {
        ActivityController<ChatingActivity> chats = Robolectric.buildActivity(ChatingActivity.class).setup();
        final View list = page(chats.get(), 0).getView();
        waitFor(() -> findText(list, partnerName) != null);
        clickRow(list, partnerName);
        StartConversationActivity conversation = launch(StartConversationActivity.class,
                shadowOf(chats.get()).getNextStartedActivityForResult().intent);
        chats.pause().stop();
        return conversation;
    }

    /** The tab page the chat screen's pager made for the position. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(ChatingActivity activity, int position) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.chatingActivity_Conversation_viewPager + ":" + position);
    }

    /** A shown text view under root whose text contains the text, or null. */
    static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows the text. */
    static void clickRow(View root, String text) {
        rowOf(findText(root, text)).performClick();
    }
}
