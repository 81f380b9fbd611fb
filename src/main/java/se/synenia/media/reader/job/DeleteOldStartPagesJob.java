package se.synenia.media.reader.job;

import java.io.File;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Deletes the stored media of every start page except the one with the given checksum.
 */
public class DeleteOldStartPagesJob extends Job {

    private final String currentChecksum;

    public DeleteOldStartPagesJob(String currentChecksum) {
        this.currentChecksum = currentChecksum;
    }

    /**
     * Runs the job in the background.
     */
    public void execute() {
        Dispatch.async.bg(this);
    }

    @Override
    public boolean onRun() {
        // Each directory is named after its start page's checksum, which is what the name
        // comparison below relies on.
        File[] startPageDirs = new File(StorageUtils.getStartPagesDataRootDir()).listFiles();
        if (startPageDirs == null) {
            // listFiles returns null when the directory is missing or unreadable. That counts as
            // success, since there is nothing to delete.
            return true;
        }
        boolean success = true;
        for (File dir : startPageDirs) {
            if (!dir.getName().equals(currentChecksum)) {
                // &= keeps deleting after a failure; the job fails if any single deletion failed.
                success &= StorageUtils.deleteFile(dir);
            }
        }
        return success;
    }
}
