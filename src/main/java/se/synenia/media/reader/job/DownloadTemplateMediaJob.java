/*
 * Downloads template archives for one issue and unpacks them into template storage instead of
 * keeping single files. Each TemplateMediaInfo wraps a TemplateInfo and is passed to the base job
 * as ordinary Media, while checksums are indexed in a set and a map for lookups. After an archive
 * is unzipped, its TemplateInfo is marked as having no new version and saved, so mediaExists skips
 * it on the next run. Completion marks the progress record and posts DownloadTemplateCallback to
 * the main thread; an uncaught throwable posts it with a different argument and prevents reruns.
 */
package se.synenia.media.reader.job;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ByteArray;
import se.synenia.media.reader.utils.StorageUtils;

abstract class DownloadTemplateMediaJob extends DownloadMediaJob {

    private static final String TAG = "DownloadTemplateMediaJob";

    private final Issue mIssue;
    private final IssueIdentifier mIssueIdentifier;
    private final IssueProgressRecord mProgressRecord;

    /**
     * Checksums of all templates in the job, used by contains and toString; duplicates collapse to
     * one entry.
     */
    private final HashSet<String> mChecksumSet = new HashSet<>();

    /**
     * Maps a checksum to its TemplateMediaInfo; with duplicate checksums, the last one in the list
     * wins.
     */
    private final HashMap<String, TemplateMediaInfo> mInfoMap = new HashMap<>();


    public DownloadTemplateMediaJob(
            Issue issue,
            IssueIdentifier identifier,
            IssueProgressRecord progressRecord,
            List<TemplateMediaInfo> mediaList,
            boolean backgroundCall) {
        super(issue.getTitleId(), 0, toMediaList(mediaList), backgroundCall, false);
        mIssue = issue;
        mIssueIdentifier = identifier;
        mProgressRecord = progressRecord;

        for (TemplateMediaInfo media : mediaList) {
            mChecksumSet.add(media.getChecksum());
            mInfoMap.put(media.getChecksum(), media);
        }
    }

    /**
     * Copies into a new list typed as Media so that the base constructor accepts it.
     */
    private static List<Media> toMediaList(List<TemplateMediaInfo> mediaList) {
        ArrayList<Media> list = new ArrayList<>(mediaList);
        return list;
    }

    /**
     * Matches only when the job is for the same issue identifier and lists the checksum.
     */
    public final boolean contains(IssueIdentifier identifier, String checksum) {
        return mIssueIdentifier.equals(identifier) && mChecksumSet.contains(checksum);
    }

    /**
     * Reads the whole body into memory, with no temp file and no check of the stop flag, then
     * unzips it into the template folder for the issue's title and checksum. Returns 0 for an
     * empty body, which makes the base job call mediaFailed, a no-op here.
     */
    @Override
    public long doReadBinaryData(InputStream stream, Media media) throws IOException {
        ByteArray byteArray = new ByteArray();
        byte[] data = new byte[DownloadMediaJob.DOWNLOAD_BUFFER_SIZE];
        long bytesRead = 0;
        int count;
        while ((count = stream.read(data)) != -1) {
            byteArray.add(data, count);
            bytesRead += count;
        }

        if (bytesRead <= 0L) {
            return 0;
        }
        String checksum = ((TemplateMediaInfo) media).mTemplateInfo.getChecksum();
        StorageUtils.unzipTemplate(mIssue.getTitleId(), checksum, new ByteArrayInputStream(byteArray.getBytes()), true);
        // The map entry is looked up by the media's checksum; its TemplateInfo has the new-version
        // flag cleared and is persisted, so the next run treats it as current.
        TemplateInfo templateInfo = mInfoMap.get(media.getChecksum()).mTemplateInfo;
        templateInfo.setHasNewVersion(false);
        TemplateInfoDataSource.updateTemplateInfo(templateInfo);

        return bytesRead;
    }

    public Issue getIssue() {
        return mIssue;
    }

    @Override
    public String getTargetPathForSavingMediaFile(Media media) {
        String checksum = ((TemplateMediaInfo) media).mTemplateInfo.getChecksum();
        return StorageUtils.getTemplateZipPath(mIssue.getTitleId(), checksum);
    }

    @Override
    public void mediaCompleted(List<DownloadMediaJob.MediaResult> mediaList) {
        mProgressRecord.setTemplateDataFetched(mIssueIdentifier);
        Dispatch.async.main(new DownloadTemplateCallback(this, 1));
    }

    @Override
    public boolean mediaDownloaded(Media media) {
        return true;
    }

    /**
     * A template needs fetching when it is not yet unpacked or its TemplateInfo reports a newer
     * version.
     */
    @Override
    public boolean mediaExists(Media media, String localPath) {
        TemplateInfo templateInfo = ((TemplateMediaInfo) media).mTemplateInfo;
        String checksum = templateInfo.getChecksum();
        boolean isDownloaded = StorageUtils.isTemplateDownloaded(mIssue.getTitleId(), checksum);
        return isDownloaded && !templateInfo.hasNewVersion();
    }

    @Override
    public void mediaFailed(Media media) {
    }

    // Templates are unzipped on download rather than stored as one file
    @Override
    public boolean mediaIsASingleFile(Media media, String localPath) {
        return false;
    }

    public abstract void onFailed();

    public abstract void onTemplatesFetched();

    /**
     * Posts the callback with 0 instead of the 1 used by mediaCompleted, and returns false so the
     * job is not run again.
     */
    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        Dispatch.async.main(new DownloadTemplateCallback(this, 0));
        return false;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(TAG);
        s.append(" ");
        s.append(mIssueIdentifier.toString());
        s.append("\r\n");
        for(String str : mChecksumSet) {
            s.append("    ");
            s.append(str);
            s.append("\r\n");
        }
        return s.toString();
    }

    /**
     * Passes the template checksum and a fixed zip content type to Media, and keeps the
     * TemplateInfo for unzipping and saving.
     */
    public static class TemplateMediaInfo extends Media {

        final TemplateInfo mTemplateInfo;

        public TemplateMediaInfo(TemplateInfo templateInfo) {
            super(templateInfo.getChecksum(), "application/zip+textalktemplate", 0);
            mTemplateInfo = templateInfo;
        }
    }
}
