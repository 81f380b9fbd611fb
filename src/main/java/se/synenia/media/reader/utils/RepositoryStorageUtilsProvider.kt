/*
 * Gives the repository its storage layer by delegating to StorageUtils for app config, issue and
 * title group files, and to Preferences for user and setting values. The app config JSON is saved
 * along with its update time and version code, which are kept in the private "Cache" shared
 * preferences so callers can tell whether the stored config is stale. The preferences are opened
 * in init on first use of the object, so the application context must exist by then.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences

import java.io.FileNotFoundException

import org.joda.time.LocalDate

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.User
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadStorage
import se.synenia.media.reader.thread.Dispatch

object RepositoryStorageUtilsProvider : StorageUtilsProvider {

    private var preferences: SharedPreferences? = null
    private var automaticDownloadStorage: AutomaticDownloadStorage? = null

    init {
        preferences =
            SyneniaReaderApplication.getContext().getSharedPreferences("Cache", Context.MODE_PRIVATE)
        automaticDownloadStorage = AutomaticDownloadPreferenceStorage()
    }

    /**
     * Overwrites the stored offline title list with an empty one.
     */
    override fun clearDownloadOfflineTitles() {
        automaticDownloadStorage?.setDownloadOfflineTitles(ArrayList())
    }

    /**
     * Resetting the time and version code to 0 matches the defaults the read methods return for
     * missing keys, so a cleared config reads the same as one never saved.
     */
    override fun clearStoredAppConfig() {
        StorageUtils.clearAppConfig()
        preferences!!.edit()
            .putLong("AppConfig_UpdatedAt", 0L)
            .putInt("AppConfig_UpdatedAtVersionCode", 0)
            .apply()
    }

    @Throws(FileNotFoundException::class)
    override fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue? {
        return StorageUtils.loadIssueFromDisk(issueIdentifier)
    }

    override fun readAppConfigStoredMillis(): Long {
        return preferences!!.getLong("AppConfig_UpdatedAt", 0L)
    }

    override fun readStoredAppConfig(): String? {
        return StorageUtils.loadAppConfig()
    }

    override fun readStoredAppConfigVersionCode(): Int {
        return preferences!!.getInt("AppConfig_UpdatedAtVersionCode", 0)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * readAppConfigStoredMillis sees the new values immediately.
     */
    override fun saveAppConfigJson(appConfigurationString: String, updatedAt: Long, versionCode: Int) {
        StorageUtils.saveAppConfig(appConfigurationString)
        preferences
            ?.edit()
            ?.putLong("AppConfig_UpdatedAt", updatedAt)
            ?.putInt("AppConfig_UpdatedAtVersionCode", versionCode)
            ?.apply()
    }

    /**
     * Posted to the main thread via Dispatch, so this returns before the file is written; the file
     * is keyed by finalInfo.identifier.
     */
    override fun saveIssueToDisk(identifier: IssueIdentifier, responseString: String, finalInfo: IssueInfo) {
        Dispatch.async.main {
            StorageUtils.saveIssueToDisk(finalInfo.identifier, responseString)
        }
    }

    override fun saveTitleGroupList(responseString: String) {
        StorageUtils.saveTitleGroupList(responseString)
    }

    override fun setGlobalEventData(globalEventData: Map<String, String>) {
        Preferences.setGlobalEventData(globalEventData)
    }

    override fun setNotificationsActivated(activated: Boolean) {
        Preferences.setNotificationsActivated(activated)
    }

    override fun setSharingEnabled(enabled: Boolean) {
        Preferences.setSharingEnabled(enabled)
    }

    override fun setPrenlyToken(token: String) {
        Preferences.setPrenlyToken(token)
    }

    override fun setUser(user: User) {
        Preferences.setUser(user)
    }

    /**
     * Records today's date in the device's default time zone, as Joda LocalDate.now() uses.
     */
    override fun setUserCheckDate() {
        Preferences.setUserCheckDate(LocalDate.now())
    }

    override fun updateCachedUserInfoVersionCode() {
        Preferences.updatedCachedUserInfoVersionCode()
    }
}
