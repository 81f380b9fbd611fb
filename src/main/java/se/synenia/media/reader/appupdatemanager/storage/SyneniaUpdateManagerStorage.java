package se.synenia.media.reader.appupdatemanager.storage;

import se.synenia.media.reader.utils.Preferences;

/**
 * Keeps the migration version in the app's preferences. An install on which the app has never
 * started before is a new install.
 */
public class SyneniaUpdateManagerStorage implements AppUpdateManagerStorage {

    /**
     * All values live in Preferences, shared with any other code that reads them.
     */
    @Override
    public int getAppMigrationVersion() {
        return Preferences.getAppMigrationVersion();
    }

    @Override
    public void setAppMigrationVersion(int version) {
        Preferences.setAppMigrationVersion(version);
    }

    @Override
    public boolean isNewInstall() {
        // This class never sets the started-before flag; it only reads it.
        return !Preferences.hasAppStartedBefore();
    }
}
