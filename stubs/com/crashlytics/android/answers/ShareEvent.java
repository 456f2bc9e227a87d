/*
 * Stand-in for Answers' ShareEvent.
 */
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putMethod(String value) {
        // Stores values unchecked, unlike the library's validation.
        return put("method", value);
    }

    public ShareEvent putContentName(String value) {
        return put("contentName", value);
    }

    public ShareEvent putContentType(String value) {
        return put("contentType", value);
    }

    public ShareEvent putContentId(String value) {
        return put("contentId", value);
    }
}
