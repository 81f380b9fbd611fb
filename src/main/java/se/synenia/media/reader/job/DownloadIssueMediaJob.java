/*
 * Downloads the media, or their thumbnails, of a collection of issue-media pairs by handing their
 * Media to DownloadMediaJob and relaying its results to an Adapter. Each file is saved under the
 * adapter's folder and named by thumbnail id or media id. A map from media id to issue id lets
 * failures be matched to their issue.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;

import timber.log.Timber;

/**
 * {@link DownloadIssueMediaJob} downloads media for issues.
 */
public class DownloadIssueMediaJob extends DownloadMediaJob {

    private static final String TAG = "DownloadIssueMediaJob";

    private final Adapter adapter;
    private final boolean isDownloadingThumbnail;
    private final Collection<IssueMedia> issueMediaList;
    /**
     * Filled in the constructor; when two entries share a media id, the later entry's issue is
     * kept.
     */
    private final Map<String, IssueIdentifier> mediaIdsToIssueIdMap = new HashMap<>();

    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        String name = isDownloadingThumbnail ? media.getThumbnailId() : media.getId();
        // With folder /data/x and media id m1 this gives /data/x/m1; the thumbnail id takes the
        // place of the id when thumbnails are downloaded.
        return getTargetPath() + name;
    }

    public interface Adapter {
        String getTargetPathForSavingFile();

        void onMediaCompleted(Media finished, boolean alreadyPresent);

        void onMediaDownloaded(Media downloaded);

        void onJobFinished();
    }

    /**
     * Creates a job that downloads the media, or their thumbnails, of the given issue media entries.
     */
    public DownloadIssueMediaJob(int numConcurrentFetches, int numRetries,
                                 boolean backgroundCall, Collection<IssueMedia> issueMediaList,
                                 Adapter adapter, boolean isDownloadingThumbnail) {
        // The superclass receives only the Media of each entry, in the collection's iteration
        // order.
        super(numConcurrentFetches, numRetries, toMediaInfoList(issueMediaList), backgroundCall, isDownloadingThumbnail);

        this.adapter = adapter;
        this.issueMediaList = issueMediaList;
        this.isDownloadingThumbnail = isDownloadingThumbnail;

        for (IssueMedia media : issueMediaList) {
            mediaIdsToIssueIdMap.put(media.media.getId(), media.issueId);
        }
    }

    private String getTargetPath() {
        String retval = adapter.getTargetPathForSavingFile();
        // Adds a trailing slash only when it is missing, so /data/x and /data/x/ both yield
        // /data/x/.
        if (retval.charAt(retval.length() - 1) != '/') {
            retval += "/";
        }
        return retval;
    }

    public static Collection<IssueMedia> singleton(final IssueIdentifier issueIdentifier, final Media media) {
        return Collections.singleton(new IssueMedia(issueIdentifier, media));
    }

    private static List<Media> toMediaInfoList(final Collection<IssueMedia> IssueMediaList) {
        List<Media> mediaInfoList = new ArrayList<>();
        for (IssueMedia media : IssueMediaList) {
            mediaInfoList.add(media.media);
        }
        return mediaInfoList;
    }

    @Override
    public void mediaCompleted(List<MediaResult> completed) {
        if (null != adapter) {
            try {
                for (MediaResult mr : completed) {
                    adapter.onMediaCompleted(mr.media, mr.alreadyPresent);
                }
            } finally {
                adapter.onJobFinished();
            }
        }
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        if (null != adapter) {
            adapter.onMediaDownloaded(media);
        }
        // Returns true for every media, whether or not an adapter is set.
        return true;
    }

    @Override
    public void mediaFailed(Media media) {
        IssueIdentifier issueIdentifier = mediaIdsToIssueIdMap.get(media.getId());
        // Media not found in the map are ignored; only those with a known issue are logged.
        if (null == issueIdentifier) {
            return;
        }
        Timber.e("", media);
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(TAG).append("\r\n");
        for (IssueMedia im : issueMediaList) {
            strBuilder.append("    ").append(im.toString()).append("\r\n");
        }
        return strBuilder.toString();
    }

}
