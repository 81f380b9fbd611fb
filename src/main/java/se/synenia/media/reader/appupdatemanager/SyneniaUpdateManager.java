package se.synenia.media.reader.appupdatemanager;

import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.appupdatemanager.storage.AppUpdateManagerStorage;

import timber.log.Timber;

/**
 * Runs one-off data migrations after the app is updated, tracked by a stored migration version.
 */
public class SyneniaUpdateManager implements AppUpdateManager {

    private final AppConfigurationManager appConfigurationManager;
    private final AppUpdateManagerStorage storage;

    public static final int APP_MIGRATION_VERSION = 1;

    private static final String TAG = "AppUpdater";

    public SyneniaUpdateManager(AppUpdateManagerStorage storage, AppConfigurationManager appConfigurationManager) {
        this.appConfigurationManager = appConfigurationManager;
        this.storage = storage;
    }

    /**
     * Manages migration from an old version of the app (after it has been updated) to the current.
     *
     * @return true if the migration has been done, false if no migration is needed
     */
    @Override
    public boolean migrateIfNeeded() {
        final int prevMigrationVersion = storage.getAppMigrationVersion();
        // Stored before the checks, so the migration runs at most once, even on a new install.
        storage.setAppMigrationVersion(APP_MIGRATION_VERSION);

        // New installs have no old data to migrate; an equal or higher stored version means it
        // already ran.
        if (storage.isNewInstall() || prevMigrationVersion >= APP_MIGRATION_VERSION) {
            return false;
        }

        //it is not a new install and we need to migrate
        if (prevMigrationVersion < 1) {
            appConfigurationManager.setCacheAsStale();
            Timber.i("");
        }

        return true;
    }
}
