/*
 * Wraps the Didomi SDK as a consent module. Construction initialises the SDK with the configured
 * key and notice, and turns its ready and consent-changed callbacks into status events. Consent
 * answers read the user's enabled vendors and purposes from the SDK, mapping app purposes to
 * Didomi ids through the config.
 */
package se.synenia.media.reader.consentmanagement

import android.app.Application

import androidx.fragment.app.FragmentActivity

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.DidomiCmp

import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable

class DidomiCmpModule(
    application: Application,
    private val config: DidomiCmp.Config,
) : ConsentManagementModule {
    /**
     * A BehaviorSubject, so a subscriber arriving after an emission still sees the latest status.
     */
    private var cmpUpdatesStream = BehaviorSubject.create<ConsentManagementModule.CmpModuleStatus>()

    override fun subscribeForCmpStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> {
        return cmpUpdatesStream.hide()
    }

    init {
        // Any exception during setup is caught and logged, leaving a module that exists but may
        // never emit a status.
        try {
            val didomi = Didomi.getInstance()
            didomi.onError { Timber.e("") }

            val parameters = DidomiInitializeParameters(
                apiKey = config.apiKey,
                noticeId = config.noticeId,
            )

            didomi.initialize(application, parameters)

            didomi.addEventListener(object : EventListener() {
                override fun consentChanged(event: ConsentChangedEvent) {
                    super.consentChanged(event)
                    cmpUpdatesStream.onNext(ConsentManagementModule.CmpModuleStatus.CONSENTS_CHANGED)
                }

                override fun error(event: ErrorEvent) {
                    super.error(event)
                    Timber.e(event.errorMessage)
                }
            })

            didomi.onReady {
                cmpUpdatesStream.onNext(ConsentManagementModule.CmpModuleStatus.INITIALIZED)
            }
        } catch (e: Exception) {
            Timber.e("")
        }
    }

    override fun shouldDisplayConsentIntroDialog(): Boolean {
        return true
    }

    override fun displayCmpIntroDialog(activity: FragmentActivity) {
        Didomi.getInstance().setupUI(activity)
    }

    override fun displayCmpSettingsDialog(activity: FragmentActivity) {
        Didomi.getInstance().showPreferences(activity)
    }

    /**
     * Only the type is compared, so any DidomiCmp matches regardless of its key or ids, and the
     * holder keeps this instance.
     */
    override fun <C : Cmp?> matchesConfiguration(config: C): Boolean {
        return config is DidomiCmp
    }

    private fun didomiId(purpose: Cmp.Purpose): String? {
        return config.purposeIds.didomiId(purpose)
    }

    private fun hasConsentForService(service: String): Boolean {
        return Didomi.getInstance().userStatus.vendors.global.enabled.contains(service)
    }

    private fun didUserConsentForPurpose(purpose: Cmp.Purpose): Boolean {
        // A purpose without a Didomi id counts as not consented.
        return didomiId(purpose = purpose)
            ?.let { Didomi.getInstance().userStatus.purposes.global.enabled.contains(it) }
            ?: false
    }

    private fun hasConsentForPurpose(purpose: Cmp.Purpose): Boolean {
        // Mandatory purposes pass without looking at the user's choices.
        return purpose.mandatory || didUserConsentForPurpose(purpose = purpose)
    }

    override fun hasConsentFor(
        feature: Cmp.Feature,
        purposes: List<Cmp.Purpose>,
    ): Boolean {
        // Both checks must pass: a feature with no listed vendors, or an empty purpose list, is
        // refused. For example, vendors [a, b] with only a enabled returns false before any
        // purpose is checked.
        val services = config.vendorIdsByFeature[feature] ?: listOf()
        if (services.isEmpty()) {
            return false
        } else {
            if (!services.all(::hasConsentForService)) {
                return false
            }
        }

        if (purposes.isEmpty()) {
            return false
        } else {
            if (!purposes.all(::hasConsentForPurpose)) {
                return false
            }
        }

        return true
    }
}
