package se.synenia.media.reader.ratingsmanger;

import unnamed.ReactiveSingle;

/**
 * Decides whether to ask the user for an app rating and records when it was asked.
 */
public interface RatingsManager {
    ReactiveSingle<Boolean> shouldShowRatingsDialog();
    void userMaybeRatedApp();
}
