/*
 * Calls StartPageFragment.fetchAppConfigOnRetry with the StartPageActivity it receives, so that
 * activity's app config fetch can be retried.
 */
package se.synenia.media.reader.screens.startpage;

import se.synenia.media.reader.activity.StartPageActivity;

public final class StartPageActivityCallback implements StartPageFragment.ActivityVoidCallback{
    @Override
    public final void run(StartPageActivity activity) {
        StartPageFragment.fetchAppConfigOnRetry(activity);
    }
}
