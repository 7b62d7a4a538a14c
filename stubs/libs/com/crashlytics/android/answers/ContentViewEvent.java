// Stand-in for com.crashlytics.android.answers.ContentViewEvent (Fabric Answers, not on Maven Central).
package com.crashlytics.android.answers;

public class ContentViewEvent {

    public ContentViewEvent putContentName(String contentName) {
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        return this;
    }
}
