/*
 * Base job that downloads the media of one article and hands results to subclass callbacks on the
 * main thread. The constructor records every media id in mMedia, which only toString uses, and in
 * mExpectedMedia. mediaDownloaded removes from mExpectedMedia each id whose file is found on disk.
 * When the batch completes, onMediaFetched is queued for each result whose id is still in
 * mExpectedMedia, followed by onDone. A thrown error queues onFailed instead, and the job never
 * reruns.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

/**
 * Downloads and saves the media objects of one article of an issue.
 */
public abstract class DownloadArticleMediaJob extends DownloadMediaJob {

    public enum ErrorReason {
        MEDIA_WRITE_FAILED
    }

    private static final String TAG = DownloadArticleMediaJob.class.getSimpleName();
    public final IssueIdentifier mIssueIdentifier;

    private final String mArticleId;
    /**
     * Both are sets, so a media id listed twice is kept once.
     */
    private final HashSet<String> mMedia = new HashSet<>();
    private HashSet<String> mExpectedMedia = new HashSet<>();

    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        return StorageUtils.getMediaPath(mIssueIdentifier, media);
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        boolean expectedMedia;
        // Existence check only: any file at the path counts as downloaded, whatever its content or
        // size.
        String path = StorageUtils.getMediaPath(mIssueIdentifier, media.getId());

        File file = new File(path);
        boolean fileOk = file.exists();
        expectedMedia = fileOk;
        if (fileOk) {
            mExpectedMedia.remove(media.getId());
            // Posted only when the file exists; a missing file is logged and false is returned.
            MediaFetchedEvent.post(media, false);
        } else {
            media.getId();
            Timber.e("");
        }
        return expectedMedia;
    }

    public DownloadArticleMediaJob(IssueIdentifier issueIdentifier, String articleId, List<Media> mediaList, boolean background) {
        super(issueIdentifier.getTitleId(), 2048, mediaList, background, false);
        mIssueIdentifier = issueIdentifier;
        mArticleId = articleId;
        for (Media media : mediaList) {
            mMedia.add(media.getId());
            mExpectedMedia.add(media.getId());
        }
    }

    public abstract void onMediaFetched(Media media, boolean alreadyPresent);

    public abstract void onDone();

    public abstract void onFailed(Throwable throwable);

    @Override
    public void mediaFailed(Media media) {
    }

    @Override
    public void mediaCompleted(final List<MediaResult> mediaResults) {
        for (final MediaResult mediaResult : mediaResults) {
            if (mExpectedMedia.contains(mediaResult.media.getId())) {
                Dispatch.async.main(new Runnable() {
                    @Override
                    public void run() {
                        DownloadArticleMediaJob.this.onMediaFetched(mediaResult.media, mediaResult.alreadyPresent);
                    }
                });
            }
        }
        // onDone is queued after every onMediaFetched of this batch, and is queued even when the
        // list is empty.
        Dispatch.async.main(new Runnable() {
            @Override
            public void run() {
                DownloadArticleMediaJob.this.onDone();
            }
        });
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        Dispatch.async.main(new Runnable() {
            @Override
            public void run() {
                DownloadArticleMediaJob.this.onFailed(throwable);
            }
        });
        return false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(TAG).append(" ")
                .append(mIssueIdentifier.toString())
                .append(" article ").append(mArticleId);
        // Each id is appended after four spaces and ends with CRLF, so the first id shares the
        // line with the article id; HashSet order is unspecified.
        for (String mediaId : mMedia) {
            stringBuilder.append("    ").append(mediaId).append("\r\n");
        }
        return stringBuilder.toString();
    }

}
