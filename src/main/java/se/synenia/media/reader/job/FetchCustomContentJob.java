/*
 * Asks the repository for custom strings only when connected; a failed request is just logged and
 * never retried, and onRun returns false whatever happens.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

public class FetchCustomContentJob extends Job {
    
    private static final String TAG = FetchCustomContentJob.class.getSimpleName();

    private void fetchCustomContent() {
        if (!ConnectivityUtils.isConnectedToInternet()) {
            return;
        }

        if (!RepositoryFactory.INSTANCE.obtainRepo().requestCustomStrings().indicatesSuccess()) {
            Timber.d("");
            //do not retry
        }
    }

    @Override
    public boolean onRun() {
        fetchCustomContent();
        return false;
    }
}
