/*
 * Stand-in for Answers' RatingEvent.
 */
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {
    /**
     * Stores values unchecked, unlike the library.
     */
    public RatingEvent putContentType(String value) {
        return put("contentType", value);
    }
}
