/*
 * Puts the automatic-download storage interface on top of the static Preferences helpers.
 */
package se.synenia.media.reader.automaticdownloadmanager.storage;

import java.util.List;

import se.synenia.media.reader.utils.Preferences;

/**
 * Keeps the automatic download settings in the app's preferences.
 */
public class AutomaticDownloadPreferenceStorage implements AutomaticDownloadStorage {

    @Override
    public boolean hasDownloadOfflineTitles() {
        // Each method reads or writes Preferences directly with no cache here, so every read sees
        // the latest stored value.
        return Preferences.hasDownloadOfflineTitles();
    }

    @Override
    public List<Integer> getOfflineTitles() {
        return Preferences.getOfflineTitles();
    }

    @Override
    public void setDownloadOfflineTitles(List<Integer> titleIds) {
        // The given list replaces what was stored before.
        Preferences.setDownloadOfflineTitles(titleIds);
    }

    @Override
    public boolean getSilentPushUseMobileData() {
        return Preferences.getSilentPushUseMobileData();
    }

    @Override
    public void setSilentPushUseMobileData(boolean enabled) {
        Preferences.setSilentPushUseMobileData(enabled);
    }
}
