/*
 * Stand-in for Answers' InviteEvent.
 */
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {
    /**
     * Stores values unchecked, unlike the library.
     */
    public InviteEvent putMethod(String value) {
        return put("method", value);
    }
}
