/*
 * Stores the app migration version and reports whether this is a new install.
 */
package se.synenia.media.reader.appupdatemanager.storage;

public interface AppUpdateManagerStorage {

    int getAppMigrationVersion();

    void setAppMigrationVersion(int version);

    boolean isNewInstall();
}
