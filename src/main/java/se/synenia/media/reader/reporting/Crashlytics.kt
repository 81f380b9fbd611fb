/*
 * Keeps Firebase Crashlytics collection in line with the user's consent and forwards exceptions to
 * it. init subscribes to consent status changes and, on each emission, turns collection on or off
 * according to the FIREBASE_CRASHLYTICS feature.
 */
package se.synenia.media.reader.reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import timber.log.Timber

object Crashlytics {
    @JvmStatic
    fun init() {
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
            .subscribe({ cmpModuleStatus ->
                try {
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(
                        ConsentManagementModuleHolder.hasConsentForFeature(
                            Cmp.Feature.FIREBASE_CRASHLYTICS
                        )
                    )
                } catch (ex: Exception) {
                    Timber.e("")
                }
            }, { throwable ->
                Timber.e("")
            })
    }

    /**
     * Passes the exception straight to Crashlytics, with no consent check of its own.
     */
    fun recordException(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
