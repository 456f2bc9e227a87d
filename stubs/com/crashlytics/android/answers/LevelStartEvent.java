/*
 * Stand-in for Answers' LevelStartEvent.
 */
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
    /**
     * Stores values unchecked, unlike the library.
     */
    public LevelStartEvent putLevelName(String value) {
        return put("levelName", value);
    }
}
