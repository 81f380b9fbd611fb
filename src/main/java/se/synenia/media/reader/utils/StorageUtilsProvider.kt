/*
 * Declares the on-device storage the repository works through: the app configuration JSON with a
 * stored time and version code, issues saved and loaded by identifier, the title group list, and
 * writes of the user, token, event data and settings.
 */
package se.synenia.media.reader.utils

import java.io.FileNotFoundException

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.User

/**
 * What the repository keeps on the device: the app configuration, issues, title groups and the
 * user's settings.
 */
interface StorageUtilsProvider {
    fun clearDownloadOfflineTitles()

    fun clearStoredAppConfig()

    /**
     * Declared to throw FileNotFoundException for Java callers, and may also return null.
     */
    @Throws(FileNotFoundException::class)
    fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue?

    fun readAppConfigStoredMillis(): Long

    fun readStoredAppConfig(): String?

    fun readStoredAppConfigVersionCode(): Int

    fun saveAppConfigJson(appConfigurationString: String, updatedAt: Long, versionCode: Int)

    fun saveIssueToDisk(identifier: IssueIdentifier, responseString: String, finalInfo: IssueInfo)

    fun saveTitleGroupList(responseString: String)

    fun setGlobalEventData(globalEventData: Map<String, String>)

    fun setNotificationsActivated(activated: Boolean)

    fun setSharingEnabled(enabled: Boolean)

    fun setPrenlyToken(token: String)

    fun setUser(user: User)

    fun setUserCheckDate()

    fun updateCachedUserInfoVersionCode()
}
