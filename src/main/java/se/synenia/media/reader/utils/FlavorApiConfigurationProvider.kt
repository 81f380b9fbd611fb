/*
 * Supplies the ApiConfiguration values by passing each getter through to an app-level source:
 * endpoint URLs from Config, client credentials from ApplicationVariantConfiguration, the device
 * id from SyneniaReaderApplication, the version name from the flavor config and the authorization
 * token from Preferences. This object stores no values, so every call goes back to its source.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.Config
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.activity.SyneniaReaderApplication

import unnamed.ApiConfiguration

object FlavorApiConfigurationProvider : ApiConfiguration {

    override fun getBaseJsonRpcUrl(): String {
        return Config.baseJsonRpcUrl
    }

    override fun getBaseRestUrl(): String {
        return Config.baseUrl
    }

    override fun getClientId(): String {
        return ApplicationVariantConfiguration.clientId
    }

    override fun getClientSecret(): String {
        return ApplicationVariantConfiguration.clientSecret
    }

    override fun getDeviceUuidString(): String {
        return SyneniaReaderApplication.getDeviceUuidString()
    }

    override fun getVersionName(): String {
        return FlavorConfigHolder.getFlavorConfig().versionName
    }

    override fun getAuthorizationToken(): String {
        return Preferences.getPrenlyToken()
    }
}
