/*
 * Loads title groups from a stored JSON file and/or the network according to a Mode, delivering
 * each source's result through its own abstract callback. run posts runFetchPipeline to
 * ApiRequestHandler, so reading happens there. The offline step runs first and may switch
 * tryOfflineElseOnline to offlineOnly, which skips the online step. Lists are delivered through
 * Dispatch.async.bg, while a storage read exception reaches onError on the main thread.
 */
package se.synenia.media.reader.job;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;

import timber.log.Timber;

public abstract class FetchTitleGroupsJob implements Runnable {

    private static final String TAG = "FetchTitleGroupsJob";

    /**
     * onlineOnly skips the stored file, offlineOnly skips the network, tryOfflineElseOnline goes
     * online only when no stored groups were found, and all uses both.
     */
    public enum Mode {
        onlineOnly,
        offlineOnly,
        tryOfflineElseOnline,
        all
    }

    private List<Title> titles;
    private Mode mode;

    public FetchTitleGroupsJob(List<Title> titles, Mode mode) {
        this.titles = titles;
        this.mode = mode;
    }

    public abstract void onError(Throwable throwable);
    public abstract void onFetchedOnline(List<TitleGroup> titleGroups);
    public abstract void onFetchedOffline(List<TitleGroup> titleGroups);

    /**
     * Reads the stored title groups. When titles is null, the groups are read without titles.
     */
    private List<TitleGroup> fetchGroupsOffline(List<Title> titles) {
        List<TitleGroup> groups = new ArrayList<>();
        try {
            String path = StorageUtils.loadTitleGroupList();

            // No stored path means no groups: an empty list is returned and no error is reported.
            if (path == null || path.isEmpty()) {
                return groups;
            }

            groups = (titles == null) ?
                    TitleGroupUtil.INSTANCE.readJsonListWithoutTitles(path) :
                    TitleGroupUtil.INSTANCE.readJsonList(path, titles);

        } catch (Exception ex) {
            String msg = "Title group file not found: " + ex.getMessage();
            Log.e(TAG, msg, ex);
            Dispatch.async.main(() -> {
                notifyError(ex);
            });
        }
        return groups;
    }

    /**
     * Returns an empty list when offline or when the request is unsuccessful, so onFetchedOnline
     * is still called with an empty list in those cases.
     */
    private List<TitleGroup> fetchGroupsOnline(List<Title> titles) {
        List<TitleGroup> titleGroups = new ArrayList<>();

        if (!ConnectivityUtils.isConnectedToInternet()) {
            return new ArrayList<>();
        }

        DataResult<List<TitleGroup>> apiResponse;
        apiResponse = RepositoryFactory.INSTANCE.obtainRepo().requestTitleGroups(titles);
        if (apiResponse.indicatesSuccess()) {
            titleGroups = apiResponse.getData();
        }
        else {
            Timber.e("");
        }
        return titleGroups;
    }

    private void notifyError(Exception error) {
        onError(error);
    }

    private void notifyFetchedOffline(List<TitleGroup> groups) {
        onFetchedOffline(groups);
    }

    private void notifyFetchedOnline(List<TitleGroup> groups) {
        onFetchedOnline(groups);
    }

    private void runFetchPipeline() {
        // offline pipeline
        if (mode != Mode.onlineOnly) {

            List<TitleGroup> groups = fetchGroupsOffline(titles);
            // An empty stored list fires no offline callback and leaves tryOfflineElseOnline free
            // to go online.
            if (groups != null && !groups.isEmpty()) {
                // The mode field itself is changed, so running this same job again also skips the
                // network.
                if (mode == Mode.tryOfflineElseOnline) {
                    // we have found groups locally: don't fetch on the net.
                    mode = Mode.offlineOnly;
                }
                Dispatch.async.bg(()-> {
                    notifyFetchedOffline(groups);
                });
            }
        }

        // online pipeline
        if (mode != Mode.offlineOnly) {
            List<TitleGroup> titleGroups = fetchGroupsOnline(titles);
            if (titleGroups != null) {
                Dispatch.async.bg(()-> {
                    notifyFetchedOnline(titleGroups);
                });
            }
        }
    }

    @Override
    public void run() {
        // Returns as soon as the pipeline is posted; results arrive later through the abstract
        // callbacks.
        ApiRequestHandler.postRequest(()->{this.runFetchPipeline();});
    }

    @Override
    public String toString() {
        return TAG;
    }
}
