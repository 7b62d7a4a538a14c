// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not on Maven Central): reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
    }
}
