package se.synenia.media.reader.appupdatemanager;

/**
 * Called on every app start, right after Koin is started.
 */
public interface AppUpdateManager {

    /**
     * @return true if a migration was done
     */
    boolean migrateIfNeeded();
}
