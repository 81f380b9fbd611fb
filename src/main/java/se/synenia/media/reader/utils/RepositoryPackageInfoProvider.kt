/*
 * Reports the app's version: the code comes from the flavor config, and the name comes from the
 * package manager entry for the running app's own package.
 */
package se.synenia.media.reader.utils

import android.content.pm.PackageManager

import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.activity.SyneniaReaderApplication

import timber.log.Timber

internal object RepositoryPackageInfoProvider : AppVersionProvider {
    override fun appVersionCode(): Int {
        return FlavorConfigHolder.getFlavorConfig().versionCode
    }

    override fun appVersionName(): String {
        val application = SyneniaReaderApplication.getInstance()
        val manager = application.packageManager
        try {
            val info = manager.getPackageInfo(application.packageName, 0)
            // A null versionName and a failed lookup below both yield an empty string rather than
            // null.
            return info.versionName ?: ""
        } catch (exception: PackageManager.NameNotFoundException) {
            Timber.d(exception)
        }
        return ""
    }
}
