/*
 * Supplies Glide with the bytes of an issue media thumbnail. loadData first tries a thumbnail file
 * that is stored or can be made locally; if none is found, it starts a download job. The listener
 * from createMediaCallback then reads the file the download leaves behind. Both paths keep the
 * opened file in the stream field so that cleanup can close it. cancel only sets a flag.
 */
package se.synenia.media.reader.imageloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.job.Job;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.ViewUtils;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import kotlin.Unit;

class MediaDataFetcher implements DataFetcher<InputStream> {

    /**
     * Computed once when the class loads, from 300 dp at the device's density; the local lookup
     * and the download both use this same width.
     */
    private static final int THUMBNAIL_WIDTH = ViewUtils.dpToPx(300);

    private final IssueMediaThumbnail issueMediaThumbnail;
    /**
     * Checked only at the top of loadData; a cancel after that point does not stop a lookup or
     * download already under way.
     */
    private boolean isCanceled = false;
    /**
     * The last file stream handed to the callback, kept for cleanup; it stays null when no file
     * was opened.
     */
    private InputStream stream;

    public MediaDataFetcher(IssueMediaThumbnail issueMediaThumbnail) {
        this.issueMediaThumbnail = issueMediaThumbnail;
    }

    // A thumbnail can be produced locally when the media file itself is already stored.
    private boolean canBeGenerated() {
        return !MediaThumbnailUtil.INSTANCE.getExistingMediaFilePath(issueMediaThumbnail.issueIdentifier,
            issueMediaThumbnail.media).isEmpty();
    }

    @Override
    public void cleanup() {
        // Null when no file was opened; errors from close are ignored so that cleanup itself never
        // throws.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Decided by whether the full media file is stored, not by whether a thumbnail file
        // already exists.
        return canBeGenerated() ? DataSource.LOCAL : DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        if (isCanceled) {
            return;
        }

        IssueIdentifier issueIdentifier = issueMediaThumbnail.issueIdentifier;
        Media media = issueMediaThumbnail.media;

        String localPath = MediaThumbnailUtil.INSTANCE.findPathForExistingOrGeneratedThumbnail(
            issueIdentifier, media, THUMBNAIL_WIDTH);

        // An empty path means no local thumbnail, so the load moves on to the download branch
        // below.
        if (!localPath.isEmpty()) {
            try {
                File file = new File(localPath);
                FileInputStream fis = new FileInputStream(file);
                stream = fis;
                callback.onDataReady(fis);
                return;
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        MediaCallbackListener callbackListener = createMediaCallback(callback, issueIdentifier, media);
        Job downloadJob = MediaThumbnailUtil.INSTANCE.createDownloadJobForMediaThumbnail(
            issueIdentifier, media, THUMBNAIL_WIDTH,(fetchedMedia, fetched) -> {
                callbackListener.onThumbnailFetched();
                return Unit.INSTANCE;
            });

        // A null job means no download was started, and then the load is reported as failed.
        if (downloadJob != null) {
            downloadJob.run();
        } else {
            callback.onLoadFailed(new Exception("No thumbnail download could be started"));
        }
    }

    private MediaCallbackListener createMediaCallback(DataFetcher.DataCallback<? super InputStream> callback, IssueIdentifier issueIdentifier, Media media) {
        return new MediaCallbackListener() {
            @Override
            public void onThumbnailFetched() {
                // A fresh lookup after the download; an empty path here means the download left no
                // thumbnail file.
                String localPath = MediaThumbnailUtil.INSTANCE.getExistingThumbnailPath(issueIdentifier, media);

                if (localPath.isEmpty()) {
                    callback.onLoadFailed(new Exception("No thumbnail found"));
                    return;
                }

                try {
                    File file = new File(localPath);
                    FileInputStream fis = new FileInputStream(file);
                    stream = fis;
                    callback.onDataReady(fis);
                } catch (FileNotFoundException e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onThumbnailFetchFailed() {
                callback.onLoadFailed(new Exception());
            }
        };
    }

    public interface MediaCallbackListener {
        void onThumbnailFetched();
        void onThumbnailFetchFailed();
    }
}
