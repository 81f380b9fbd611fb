/*
 * Shares one thumbnail fetch among all callers that ask for the same thumbnail id. The first
 * request for an id builds a FetchThumbnailJob, posts it, and records a JobListeners entry in a
 * static map; requests that arrive while that entry exists only join its listener lists.
 * notifyBitmapFetched, notifyThumbnailFetched and failJob end an entry by removing it and calling
 * its listeners on the main thread. Every method that touches the map holds the class lock, so one
 * request's check, post and register steps cannot interleave with another's.
 */
package se.synenia.media.reader.service;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ViewUtils;

import unnamed.ThumbnailRequest;

public class ThumbnailFetchService {

    /**
     * Keyed by thumbnail id; an entry exists only while a fetch for that id is pending.
     */
    private static final Map<String, JobListeners> jobListenersMap = new HashMap<>();

    public static void fetchThumbnail(IssueIdentifier issueIdentifier, Media media, BitmapListener listener) {
        // The default size is 300 dp converted to pixels.
        doFetchThumbnail(issueIdentifier, ViewUtils.dpToPx(300), listener, media);
    }

    public static void fetchThumbnail(IssueIdentifier issueIdentifier, int size, Media media, BitmapListener listener) {
        doFetchThumbnail(issueIdentifier, size, listener, media);
    }

    private static synchronized void doFetchThumbnail(IssueIdentifier issueIdentifier, int size, BitmapListener listener, Media media) {

        // If a fetch for this id is already pending, the listener joins it and no second job
        // starts, even when the pending job was started for the other listener kind.
        JobListeners jobListeners = jobListenersMap.get(media.getThumbnailId());
        if (jobListeners != null) {
            // already waiting for response
            jobListeners.addListener(listener);
            return;
        }

        ThumbnailRequest request = new ThumbnailRequest(issueIdentifier, media);
        FetchThumbnailJob job = new FetchThumbnailJob(issueIdentifier, size, size, request, media) {
            // The failure hook ends the entry through failJob, so the next request for this id
            // starts a fresh job instead of joining a failed one.
            @Override
            public void onFailed() {
                ThumbnailFetchService.failJob(issueIdentifier, media.getThumbnailId());
            }
        };
        postJob(media.getThumbnailId(), new JobListeners(listener), job);
    }

    public static void fetchThumbnail(IssueIdentifier issueIdentifier, int size, Media media, ThumbnailFetchedListener listener) {
        doFetchThumbnail(issueIdentifier, size, listener, media);
    }

    private static synchronized void doFetchThumbnail(IssueIdentifier issueIdentifier, int size, ThumbnailFetchedListener listener, Media media) {

        JobListeners jobListeners = jobListenersMap.get(media.getThumbnailId());
        if (jobListeners != null) {
            // already waiting for response
            jobListeners.addListener(listener);
            return;
        }

        ThumbnailRequest request = new ThumbnailRequest(issueIdentifier, media);
        FetchThumbnailJob job = new FetchThumbnailJob(issueIdentifier, size, request, media) {
            @Override
            public void onFailed() {
                ThumbnailFetchService.failJob(issueIdentifier, media.getThumbnailId());
            }
        };
        postJob(media.getThumbnailId(), new JobListeners(listener), job);
    }

    private static synchronized void postJob(String jobId, JobListeners listeners, FetchThumbnailJob job) {
        // A job goes through postToActivityThread when the current activity is a
        // BaseFragmentActivity, and to the background dispatcher otherwise.
        Activity currentActivity = SyneniaReaderApplication.getCurrentActivity();
        if (currentActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) currentActivity).postToActivityThread(job);
        } else {
            Dispatch.async.bg(job);
        }
        jobListenersMap.put(jobId, listeners);
    }

    /**
     * Takes no lock itself; the locking happens in finishFailedJob.
     */
    public static void failJob(IssueIdentifier issueIdentifier, String thumbNailId) {
        finishFailedJob(issueIdentifier, thumbNailId);
    }

    public static synchronized void notifyBitmapFetched(Media media, IssueIdentifier issueIdentifier, String thumbNailId, Bitmap bitmap) {
        // The entry is removed before the callbacks are queued, so a request made afterwards
        // starts a new job rather than joining a finished one. The lookup uses the media's id,
        // while the listeners are given the thumbNailId argument.
        JobListeners jobListeners = jobListenersMap.remove(media.getThumbnailId());
        if (jobListeners == null) return;

        // Both listener kinds are told here, since either may be waiting on the same id.
        Dispatch.async.main(() -> {
            for (BitmapListener bitmapListener : jobListeners.bitmapListeners) {
                bitmapListener.onThumbnailFetched(issueIdentifier, thumbNailId, bitmap);
            }
            for (ThumbnailFetchedListener thumbnailFetchedListener : jobListeners.thumbnailFetchedListeners) {
                thumbnailFetchedListener.onThumbnailFetched(issueIdentifier, thumbNailId);
            }
        });
    }

    /**
     * Mirror of notifyBitmapFetched for listeners that only need to know the thumbnail is ready.
     * Bitmap listeners that joined under the same id get a bitmap fetch of their own.
     */
    public static synchronized void notifyThumbnailFetched(Media media, IssueIdentifier issueIdentifier, String thumbNailId) {
        JobListeners jobListeners = jobListenersMap.remove(media.getThumbnailId());
        if (jobListeners == null) return;

        Dispatch.async.main(() -> {
            for (ThumbnailFetchedListener thumbnailFetchedListener : jobListeners.thumbnailFetchedListeners) {
                thumbnailFetchedListener.onThumbnailFetched(issueIdentifier, thumbNailId);
            }
        });
        // Each waiting BitmapListener is re-requested at the default 300 dp size, whatever size it
        // first asked for. Because the entry is already removed, the first call starts a new job
        // and the rest join it, so two waiting bitmap listeners lead to one new fetch.
        for (BitmapListener bitmapListener : jobListeners.bitmapListeners) {
            fetchThumbnail(issueIdentifier, media, bitmapListener);
        }
    }

    private static synchronized void finishFailedJob(IssueIdentifier issueIdentifier, String thumbNailId) {
        JobListeners jobListeners = jobListenersMap.get(thumbNailId);
        // A missing entry, such as one already finished or failed, makes this a no-op.
        if (jobListeners == null) return;

        jobListenersMap.remove(thumbNailId);

        // Listeners of both kinds get onThumbnailFetchFailed on the main thread.
        Dispatch.async.main(() -> {
            for (BitmapListener bitmapListener : jobListeners.bitmapListeners) {
                bitmapListener.onThumbnailFetchFailed(issueIdentifier);
            }
            for (ThumbnailFetchedListener thumbnailFetchedListener : jobListeners.thumbnailFetchedListeners) {
                thumbnailFetchedListener.onThumbnailFetchFailed(issueIdentifier);
            }
        });

    }

    /**
     * Receives the fetched Bitmap; ThumbnailFetchedListener below is only told that the thumbnail
     * is ready.
     */
    public interface BitmapListener {

        void onThumbnailFetched(IssueIdentifier issueIdentifier, String thumbNailId, Bitmap bitmap);

        void onThumbnailFetchFailed(IssueIdentifier issueIdentifier);
    }

    public interface ThumbnailFetchedListener {

        void onThumbnailFetched(IssueIdentifier issueIdentifier, String thumbNailId);

        void onThumbnailFetchFailed(IssueIdentifier issueIdentifier);
    }

    /**
     * Listener set for one pending id; each constructor seeds one list, and addListener skips a
     * listener already present by equals, so registering the same listener twice for an id calls
     * it once.
     */
    public static class JobListeners {

        final List<BitmapListener> bitmapListeners = new LinkedList<>();
        final List<ThumbnailFetchedListener> thumbnailFetchedListeners = new LinkedList<>();

        public JobListeners(BitmapListener listener) {
            bitmapListeners.add(listener);
        }

        public void addListener(BitmapListener listener) {
            if (!bitmapListeners.contains(listener)) {
                bitmapListeners.add(listener);
            }
        }

        public JobListeners(ThumbnailFetchedListener listener) {
            thumbnailFetchedListeners.add(listener);
        }

        public void addListener(ThumbnailFetchedListener listener) {
            if (!thumbnailFetchedListeners.contains(listener)) {
                thumbnailFetchedListeners.add(listener);
            }
        }
    }
}
