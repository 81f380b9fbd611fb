/*
 * Declares how the app's numeric version code and version name are read.
 */
package se.synenia.media.reader.utils

interface AppVersionProvider {
    fun appVersionCode(): Int

    fun appVersionName(): String
}
