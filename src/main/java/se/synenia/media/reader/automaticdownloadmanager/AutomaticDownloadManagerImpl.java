/*
 * Stores the title ids chosen for automatic offline download and registers or unregisters them for
 * silent push messages. Storage keeps a list, which this class turns into and out of sets.
 * Registering writes storage before calling the push dispatcher, and unregistering clears storage
 * first. syncWithPreselected only rewrites storage from the titles flagged as preselected and
 * leaves the push registration unchanged.
 */
package se.synenia.media.reader.automaticdownloadmanager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadStorage;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder;
import se.synenia.media.reader.utils.RepositoryFactory;

public class AutomaticDownloadManagerImpl implements AutomaticDownloadManager {

    private final AutomaticDownloadStorage storage;

    public AutomaticDownloadManagerImpl(AutomaticDownloadStorage storage) {
        this.storage = storage;
    }

    @Override
    public void registerAutomaticDownload(Set<Integer> offlineTitles) {
        setupAutomaticDownload(offlineTitles);
    }

    @Override
    public void unregisterAutomaticDownload() {
        clearDownloadOfflineTitles();
        // Storage is emptied before the dispatcher unregisters from silent pushes.
        PushDispatcherInstanceHolder.Companion.pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo()).unRegisterFromSilentPushes();
    }

    @Override
    public Set<Integer> getOfflineTitles() {
        // With nothing stored the result is an empty set, not null.
        if (!storage.hasDownloadOfflineTitles()) {
            return new HashSet<>();
        }

        // Returns a new set, so callers can change it without altering storage.
        return new HashSet<>(storage.getOfflineTitles());
    }

    @Override
    public boolean getSilentPushUseMobileData() {
        return storage.getSilentPushUseMobileData();
    }

    @Override
    public void setSilentPushUseMobileData(boolean enabled) {
        storage.setSilentPushUseMobileData(enabled);
    }

    @Override
    public void syncWithPreselected() {
        final Set<Integer> preselectedOfflineTitles = getPreselectedOfflineTitles();
        List<Integer> oldList = storage.getOfflineTitles();
        // If lists are equal no need of doing an update
        if (preselectedOfflineTitles.equals(new HashSet<>(oldList))) {
            return;
        }

        // The comparison above is set-based, so a stored list that differs only in order or
        // duplicates is left as it is; only storage is rewritten here.
        setDownloadOfflineTitles(preselectedOfflineTitles);
    }

    private void setupAutomaticDownload(Set<Integer> offlineTitles) {
        setDownloadOfflineTitles(offlineTitles);
        // Register for silent push messages
        PushDispatcherInstanceHolder.Companion.pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo()).registerForSilentPushes(offlineTitles);
    }

    private void clearDownloadOfflineTitles() {
        // Clears by storing an empty list rather than removing the entry.
        storage.setDownloadOfflineTitles(new ArrayList<Integer>());
    }

    private void setDownloadOfflineTitles(Set<Integer> offlineTitles) {
        storage.setDownloadOfflineTitles(new ArrayList<>(offlineTitles));
    }

    private Set<Integer> getPreselectedOfflineTitles() {
        final Set<Integer> tempOfflineTitles = new HashSet<>();
        final Map<Integer, Title> titles = TitleCache.getTitles();
        // A missing title cache is treated as having no titles, giving an empty preselection.
        for (Title title : titles != null ? titles.values() : new ArrayList<Title>()) {
            if (title.getPreselectedInAutomaticDownloads()) {
                tempOfflineTitles.add(title.getId());
            }
        }
        return tempOfflineTitles;
    }

}
