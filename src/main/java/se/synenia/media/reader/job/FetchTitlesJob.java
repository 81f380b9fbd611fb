/*
 * Loads the title list in two stages and hands each stage's result to abstract callbacks on the
 * main thread. run first parses titles stored on disk and, unless forceOnline is set or nothing
 * was read, delivers them through onFetchedOffline. It then queues a network fetch on the API
 * request handler, which blocks on the title manager's request and delivers the data through
 * onFetchedOnline. Failures at either stage go to onError on the main thread, and the failing
 * stage falls back to an empty list. The sync flag picks how deliveries are dispatched to the main
 * thread.
 */
package se.synenia.media.reader.job;

import android.os.Looper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public abstract class FetchTitlesJob implements Runnable {
    private static final String TAG = FetchTitlesJob.class.getSimpleName();

    private TitleManager titleManager = TitleManagerImpl.getInstance();

    private boolean forceOnline = false;
    private boolean sync = false;

    /**
     * A null forceOnline is treated as false, so offline titles are delivered when any were read.
     */
    public FetchTitlesJob(Boolean forceOnline, boolean sync) {
        this.forceOnline = forceOnline != null ? forceOnline : false;
        this.sync = sync;
    }

    public enum ErrorReason {
        WRITING_TO_FILE_FAILED,
        FILE_NOT_FOUND
    }

    public abstract void onFetchedOnline(List<Title> titles);
    public abstract void onFetchedOffline(List<Title> titles);
    public abstract void onError(Throwable e);

    @Override
    public void run() {

        // First, read offline titles and deliver them as soon as possible
        final List<Title> offlineTitles = fetchOffline();
        // A failed or empty disk read yields an empty list, so nothing is delivered offline in
        // that case; forceOnline skips only the delivery, and the disk is still read.
        if (!forceOnline && offlineTitles != null && offlineTitles.size() > 0) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onFetchedOffline(offlineTitles);
                }
            });
        }

        // The online fetch is queued only when run is called off the main thread; called on the
        // main looper, run delivers at most the offline titles.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ApiRequestHandler.postRequest(() -> fetchOnlineAndDeliver());
        }
    }

    /**
     * fetchOnline blocks until the title request emits, so this runs on the API request handler
     * rather than on the main thread.
     */
    private void fetchOnlineAndDeliver() {
        List<Title> onlineTitles = fetchOnline();
        // Null data from a successful result skips delivery, while the empty list returned when
        // offline or after an error is still delivered through onFetchedOnline.
        if (onlineTitles != null) {
            runOnMain(() -> onOnlineTitlesFetched(onlineTitles));
        }
    }

    private void onOfflineFileNotFound(FileNotFoundException e) {
        onError(e);
    }

    private void onOfflineException(Exception e) {
        onError(e);
    }

    private void onOnlineThrowable(Throwable e) {
        onError(e);
    }

    private void onOnlineException(Exception e) {
        onError(e);
    }

    private void onOnlineTitlesFetched(List<Title> titles) {
        onFetchedOnline(titles);
    }

    private List<Title> fetchOffline() {
        try {
            // Null or empty stored content returns an empty list without calling onError.
            String titlesJson = StorageUtils.loadTitlesList();
            if (titlesJson != null && !titlesJson.isEmpty()) {
                return Title.readJsonList(titlesJson);
            }
        }
        catch (FileNotFoundException e) {
            Timber.e("");
            // The error is posted to the main thread while this method still returns an empty
            // list, so the caller goes on to the online stage.
            Dispatch.async.main(() -> onOfflineFileNotFound(e));
        }
        catch (Exception e) {
            Timber.e("");
            Dispatch.async.main(() -> onOfflineException(e));
        }

        return new ArrayList<>();
    }

    private List<Title> fetchOnline() {
        // Without a connection no request is made and no error is reported.
        if (!ConnectivityUtils.isConnectedToInternet()) {
            return new ArrayList<>();
        }

        try {

            UserTitleSelection userTitle = titleManager.getUserTitle();
            TitlesRequestParams.Builder paramBuilder = new TitlesRequestParams.Builder();
            if (userTitle instanceof UserTitleSelection.SelectedTitle) {
                UserTitleSelection.SelectedTitle availableTitle = ((UserTitleSelection.SelectedTitle) userTitle);
                paramBuilder.setPreferredTitleId(availableTitle.titleId);
            }

            // blockingFirst waits on the calling thread for the first result of the request built
            // from the current user title selection.
            DataResult<List<Title>> result = TitleManagerImpl.getInstance().requestTitles(userTitle).blockingFirst();
            if (result.indicatesSuccess()) {
                return result.getData();
            }
            else {
                Throwable error = result.error;
                Timber.e("");
                Dispatch.async.main(() -> onOnlineThrowable(error));
            }
        }
        catch (Exception e) {
            Timber.e("");
            Dispatch.async.main(() -> onOnlineException(e));
        }
        return new ArrayList<>();
    }

    private Map<String, Boolean> createArchiveFilterMap(List<Title> titles) {
        Map<String, Boolean> filterMap = new HashMap<>();
        for (Title title : titles) {
            filterMap.put(
                    String.valueOf(title.getId()),
                    title.getPreselectedInArchive()
            );
        }
        return filterMap;
    }

    /**
     * sync selects Dispatch.sync.main for deliveries instead of Dispatch.async.main; error reports
     * always go through the async form.
     */
    private void runOnMain(Runnable runnable) {
        if (sync) {
            Dispatch.sync.main(runnable);
        }
        else {
            Dispatch.async.main(runnable);
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
