/*
 * Storage for which titles are downloaded automatically, and whether silent pushes may use mobile
 * data.
 */
package se.synenia.media.reader.automaticdownloadmanager.storage;

import java.util.List;

public interface AutomaticDownloadStorage {

    boolean hasDownloadOfflineTitles();

    List<Integer> getOfflineTitles();

    void setDownloadOfflineTitles(List<Integer> titleIds);

    boolean getSilentPushUseMobileData();

    void setSilentPushUseMobileData(boolean enabled);
}
