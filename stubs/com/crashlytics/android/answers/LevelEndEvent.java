/*
 * Stand-in for Answers' LevelEndEvent.
 */
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    public LevelEndEvent putLevelName(String value) {
        return put("levelName", value);
    }

    /**
     * Stores values unchecked, unlike the library's validation.
     */
    public LevelEndEvent putScore(Number value) {
        return put("score", value);
    }

    public LevelEndEvent putSuccess(boolean value) {
        return put("success", value);
    }
}
