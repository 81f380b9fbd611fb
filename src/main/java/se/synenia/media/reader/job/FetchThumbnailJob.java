/*
 * Produces a thumbnail for one media item, preferring a file already on disk and otherwise queuing
 * a background download when online. A non-empty path found by onRun goes straight to the
 * listener; otherwise a DownloadIssueMediaJob is queued whose completion looks the path up again.
 * The listener receives either the path itself or, through DefaultThumbnailAvailableListener, a
 * decoded, scaled Bitmap. The mStopped flag is checked at each stage, and a stop or missing result
 * ends in the abstract onFailed.
 */
package se.synenia.media.reader.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.ThumbnailBitmapUtil;

import kotlin.Unit;
import timber.log.Timber;

/**
 * This job fetches an available locally copy of a thumbnail by preference, but will if need be
 * trigger a thumbnail job and execute the listener.
 *
 * If existing thumbnail can be loaded, the job does not enqueue any sub-jobs nor does it listen to their
 * progress.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class FetchThumbnailJob extends Job {

    private IssueIdentifier issueIdentifier;
    private int boundsWidth;
    private Media media;

    private final ThumbnailAvailableListener listener;
    private DownloadIssueMediaJob downloadJob = null;

    public interface ThumbnailAvailableListener {
        void onThumbnailAvailable(String path);
    }

    /**
     * Decodes the file on whatever thread calls it and checks the job's stop flag both before and
     * after decoding.
     */
    public class DefaultThumbnailAvailableListener implements ThumbnailAvailableListener {

        private BitmapListener listener;
        private int boundsWidth;
        private int boundsHeight;

        @Override
        public void onThumbnailAvailable(String path) {
            BitmapFactory.Options options = BitmapUtils.createScaledOptions(path, boundsWidth, boundsHeight);

            if (FetchThumbnailJob.this.mStopped) {
                FetchThumbnailJob.this.onFailed();
                return;
            }

            try {

                Bitmap bitmap = ThumbnailBitmapUtil.loadThumbnailBitmapFromLocalFile(path, options);

                // A stop during decoding recycles the new bitmap to free its memory before
                // reporting failure, instead of handing it out.
                if (FetchThumbnailJob.this.mStopped) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    FetchThumbnailJob.this.onFailed();
                    return;
                }

                if (bitmap == null) {
                    FetchThumbnailJob.this.onFailed();
                }
                else {
                    listener.onThumbnailFetched(media.getThumbnailId(), bitmap);
                }
            }
            catch (OutOfMemoryError e) {
                Log.getStackTraceString(e);
                Timber.e("");
                FetchThumbnailJob.this.onFailed();
            }
        }

        public DefaultThumbnailAvailableListener(BitmapListener listener, int boundsWidth, int boundsHeight) {
            this.listener = listener;
            this.boundsWidth = boundsHeight;
            this.boundsHeight = boundsHeight;
        }
    }

    public interface BitmapListener {
        void onThumbnailFetched(String thumbnailId, Bitmap bitmap);
    }

    /**
     * Wraps the BitmapListener in a DefaultThumbnailAvailableListener, so callers get a decoded
     * bitmap instead of a path.
     */
    public FetchThumbnailJob(IssueIdentifier issueIdentifier, int boundsWidth, int boundsHeight,
                             BitmapListener listener, Media media) {
        this.issueIdentifier = issueIdentifier;
        this.boundsWidth = boundsWidth;
        this.media = media;
        this.listener = new DefaultThumbnailAvailableListener(listener, boundsWidth, boundsHeight);
    }

    /**
     * The given listener receives the path itself; this job does no decoding on this path.
     */
    public FetchThumbnailJob(IssueIdentifier issueID, int desiredWidth, ThumbnailAvailableListener listener,
                             Media media) {
        this.issueIdentifier = issueID;
        this.boundsWidth = desiredWidth;
        this.listener = listener;
        this.media = media;
    }

    public abstract void onFailed();

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable ends the job with onFailed and no retry.
        Timber.e("");
        onFailed();
        return false;
    }

    /**
     * A null path, as sent by the download completion, is replaced by a fresh lookup of the
     * existing thumbnail.
     */
    private void notifyThumbnailAvailable(String path) {
        if (mStopped) {
            onFailed();
        }
        else {
            if (path == null) {
                path = MediaThumbnailUtil.INSTANCE.getExistingThumbnailPath(issueIdentifier, media);
            }
            listener.onThumbnailAvailable(path);
        }
    }

    private void runDownloadThumbnail() {
        DownloadIssueMediaJob job = MediaThumbnailUtil.INSTANCE.createDownloadJobForMediaThumbnail(issueIdentifier, media,
                boundsWidth, (_media, stopped) -> {
                    notifyThumbnailAvailable(null);
                    return Unit.INSTANCE;
                });
        Dispatch.async.bg(job);
    }

    @Override
    public boolean onRun() {
        if (mStopped) {
            onFailed();
            return false;
        }

        String path = MediaThumbnailUtil.INSTANCE.findPathForExistingOrGeneratedThumbnail(issueIdentifier, media,
                boundsWidth);

        // A non-empty path is delivered at once and no download job is created.
        if (!path.isEmpty()) {
            notifyThumbnailAvailable(path);
            return true;
        }

        // Returns true after only queuing the download; the thumbnail arrives later through
        // notifyThumbnailAvailable.
        if (ConnectivityUtils.isConnectedToInternet()) {
            runDownloadThumbnail();
            return true;
        }

        // Offline with no local thumbnail, the job fails immediately and returns false.
        onFailed();
        return false;
    }

    @Override
    public void stop() {
        super.stop();
        if (downloadJob != null) {
            downloadJob.stop();
        }
    }
}
