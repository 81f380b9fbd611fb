/*
 * Decides whether to ask for an app rating and records possible ratings.
 */
package se.synenia.media.reader.ratingsmanger;

import io.reactivex.rxjava3.core.Single;

public interface RatingsManager {
    Single<Boolean> shouldShowRatingsDialog();
    void userMaybeRatedApp();
}
