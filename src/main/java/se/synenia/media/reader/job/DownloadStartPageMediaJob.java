/*
 * Downloads a single start-page image whose media id is the fixed prefix plus the original id. It
 * saves the image at a path derived from the start-page checksum and the original id, then posts
 * the original id and file path to onStartPageMediaDownloaded on the main thread when the job
 * ends.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Media;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;

public abstract class DownloadStartPageMediaJob extends DownloadMediaJob {

    private static final String TAG = "DownloadStartPageMediaJob";
    public static final String STARTPAGE_MEDIA_DOWNLOAD_PREFIX = "startpagefile_";

    private final String startPageChecksum;
    private final String originalStartPageMediaId;

    public static String getOriginalStartPageMediaId(DownloadStartPageMediaJob job) {
        return job.originalStartPageMediaId;
    }

    /**
     * One-element list holding the prefixed id, so equals and contains on this job match against
     * the prefixed form.
     */
    private static List<Media> makeList(String originalStartPageMediaId) {
        ArrayList<Media> list = new ArrayList<>();
        list.add(new Media(STARTPAGE_MEDIA_DOWNLOAD_PREFIX + originalStartPageMediaId, "image/jpeg", 0));
        return list;
    }

    public DownloadStartPageMediaJob(String startPageChecksum, String originalStartPageMediaId) {
        super(makeList(originalStartPageMediaId), false);
        this.startPageChecksum = startPageChecksum;
        this.originalStartPageMediaId = originalStartPageMediaId;
    }

    private String getPathForStartPageMediaSaving() {
        return StorageUtils.getPathForStartPageMediaSaving(startPageChecksum, originalStartPageMediaId);
    }

    /**
     * Every media maps to the same path, which works because the list holds exactly one item.
     */
    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        return getPathForStartPageMediaSaving();
    }

    /**
     * Runs whether the download succeeded, was skipped or failed, so the callback receives the
     * path even when no file was written.
     */
    @Override
    public void mediaCompleted(List<DownloadMediaJob.MediaResult> mediaList) {
        final String mediaFilePath = getPathForStartPageMediaSaving();
        Dispatch.async.main(new Runnable() {
            @Override
            public void run() {
                onStartPageMediaDownloaded(getOriginalStartPageMediaId(DownloadStartPageMediaJob.this), mediaFilePath);
            }
        });
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        return true;    // Only one media file
    }

    @Override
    public void mediaFailed(Media media) {
    }

    public abstract void onStartPageMediaDownloaded(String originalId, String filePath);
}
