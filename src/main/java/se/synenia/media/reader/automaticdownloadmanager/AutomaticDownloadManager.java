package se.synenia.media.reader.automaticdownloadmanager;

import java.util.Set;

/**
 * Stores which title ids are downloaded automatically and whether silent push downloads may use
 * mobile data.
 */
public interface AutomaticDownloadManager {

    /**
     * Register fully or partially for automatic download.
     *
     * @param offlineTitles Title ids to register for.
     */
    void registerAutomaticDownload(Set<Integer> offlineTitles);

    /**
     * Unregister from automatic download.
     */
    void unregisterAutomaticDownload();

    /**
     * Get what titles we need to automatically download.
     *
     * @return titles we want to download for offline read.
     */
    Set<Integer> getOfflineTitles();

    /**
     * Get if we should use mobile data for silent push
     * download or not.
     *
     * @return true if we should use mobile data.
     */
    boolean getSilentPushUseMobileData();

    /**
     * Set if we should use mobile data for silent push download.
     */
    void setSilentPushUseMobileData(boolean enabled);

    /**
     * Synchronise with preselected titles.
     */
    void syncWithPreselected();

}
