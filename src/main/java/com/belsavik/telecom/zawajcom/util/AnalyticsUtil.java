/*
 * Sends analytics events to Crashlytics Answers and Google Analytics. Each call catches its own
 * exceptions and reports them to Crashlytics instead of throwing. The Google Analytics methods get
 * the Tracker from SampleApplication on every call. For the chat and direct-message categories,
 * GoogleAnalyticsSendEvent replaces the caller's label with a gender and subscription tag read
 * from shared preferences.
 */
package com.belsavik.telecom.zawajcom.util;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.myapp.base.utils.MySharedPreferences;

public class AnalyticsUtil {

    public static void AnswersLogCustomEvent(String eventName, String action, String result) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute("action", action)
                    .putCustomAttribute("result:", result));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    public static void AnswersLogContentView(String eventName, String contentType) {
        try {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(eventName)
                    .putContentType(contentType));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Does nothing when activity is null. Otherwise it sets the screen name on the shared tracker
     * before building the hit, so the screen-view hit carries eventName.
     */
    public static void GoogleAnalyticsSendScreenViewed(Activity activity, String eventName) {
        try {
            if (activity != null && activity instanceof Activity) {

                Tracker tracker = SampleApplication.getInstance().getTracker();
                tracker.setScreenName(eventName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }


        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sends with no label or value, although the category rule in the full overload can still fill
     * in a label.
     */
    public static void GoogleAnalyticsSendEvent(Context context, String screenName, String action) {
        GoogleAnalyticsSendEvent(context, screenName, action, null, null);
    }

    public static void GoogleAnalyticsSendEvent(Context context, String screenName, String action, String label, String value) {
        // screenName is compared before the try block, so a null screenName throws
        // NullPointerException to the caller. Example: category chatMessage, stored gender "m" and
        // stored package id "3" give the label "PaidMale"; with nothing stored, the defaults "f"
        // and "1" give "FreeFemale".
        if (screenName.equals(Constants.AnalyticCategory.chatMessage) || screenName.equals(Constants.AnalyticCategory.Rings)) {
            MySharedPreferences sp = new MySharedPreferences(context);
            String userGender = sp.GetStringPreferences(Constants.PREFERENCES_KEY_USER_GENDER, "f");

            if (userGender.equals("f")) {
                String userSubscription = sp.GetStringPreferences(Constants.PREFERENCE_USER_PACKAGE_ID, "1");
                if (userSubscription.equals("1")) {
                    label = "FreeFemale";
                } else {
                    label = "PaidFemale";
                }
            } else {
                String userSubscription = sp.GetStringPreferences(Constants.PREFERENCE_USER_PACKAGE_ID, "1");
                if (userSubscription.equals("1")) {
                    label = "FreeMale";
                } else {
                    label = "PaidMale";
                }

            }


        }

        try {
            Tracker tracker = SampleApplication.getInstance().getTracker();
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(screenName).setAction(action);

            // label/value optional
            if (!SampleUtil.isNullOrEmpty(label))
                builder.setLabel(label);
            // value must parse as a long. "5" sets the value 5, while "abc" throws
            // NumberFormatException, which the catch logs, and then no event is sent.
            if (!SampleUtil.isNullOrEmpty(value))
                builder.setValue(Long.parseLong(value));
            tracker.send(builder.build());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
