/*
 * Stand-in for Answers' ContentViewEvent.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    /**
     * Stores values unchecked, unlike the library's validation.
     */
    public ContentViewEvent putContentName(String value) {
        return put("contentName", value);
    }

    public ContentViewEvent putContentType(String value) {
        return put("contentType", value);
    }

    public ContentViewEvent putContentId(String value) {
        return put("contentId", value);
    }
}
