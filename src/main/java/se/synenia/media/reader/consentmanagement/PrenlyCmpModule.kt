/*
 * Connects the stored consent state to a CMP configuration and exposes it as a status stream,
 * consent checks and dialogs. On construction it subscribes to storage change events and re-emits
 * them as module statuses. It also wipes stored consents that are stale, meaning the version hash
 * differs or the expiry time has passed. Consent checks read the stored map fresh on every call,
 * and mandatory purposes always count as consented. Callers should call release() once the module
 * is replaced, so it stops receiving storage events.
 */
package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity
import org.joda.time.DateTime
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.PrenlyCmp
import se.synenia.media.reader.consentmanagement.ConsentManagementModule.CmpModuleStatus
import se.synenia.media.reader.consentmanagement.ConsentManagementModule.CmpModuleStatus.CONSENTS_CHANGED
import se.synenia.media.reader.consentmanagement.ConsentManagementModule.CmpModuleStatus.INITIALIZED
import se.synenia.media.reader.consentmanagement.ConsentManagementModule.CmpModuleStatus.INVALIDATED
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage.PrenlyConsentStorageChange
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpSettingsDialog
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Perform operations between domain and gui models. Keep all connections with storage [PrenlyConsentStorage] providing
 * instance of storage to keep the user preference and CMP configuration.
 */
class PrenlyCmpModule(
    private val globalConfig: PrenlyCmp,
    private val storage: PrenlyConsentStorage
) : ConsentManagementModule {

    /**
     * Carries CONSENTS_CHANGED and INITIALIZED-free updates; as a PublishSubject it only delivers
     * events emitted after an observer subscribes.
     */
    private var cmpUpdatesStream: PublishSubject<CmpModuleStatus> = PublishSubject.create()
    private val storageDisposable: Disposable

    init {
        storageDisposable = storage
            .subscribeForPrenlyCmpStorageUpdates()
            .subscribe(
                {
                    // Maps the two storage events one-to-one: a save becomes CONSENTS_CHANGED and
                    // a full clear becomes INVALIDATED.
                    when (it) {
                        PrenlyConsentStorageChange.ConsentsModified -> cmpUpdatesStream.onNext(CONSENTS_CHANGED)
                        PrenlyConsentStorageChange.ConsentsStorageCleared -> cmpUpdatesStream.onNext(INVALIDATED)
                    }
                },
                {
                    Timber.d("")
                },
                Functions.EMPTY_ACTION
            )

        // After clearing, stored reads return defaults (timestamp 0, hash "no_data", empty map),
        // so the data stays invalid and the intro dialog remains due.
        if (isCurrentConsentDataInvalid()) {
            storage.clearConsentData()
        }
    }

    /**
     * Every subscriber first receives INITIALIZED, then only the storage events that occur after
     * it subscribed; hide() keeps callers from casting back to the subject.
     */
    override fun subscribeForCmpStatusChanges(): Observable<CmpModuleStatus> =
        Observable.concat(Observable.just(INITIALIZED), cmpUpdatesStream.hide())

    override fun shouldDisplayConsentIntroDialog(): Boolean =
        isCurrentConsentDataInvalid()

    override fun displayCmpIntroDialog(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val previous = fragmentManager.findFragmentByTag(PrenlyCmpIntroDialog.TAG)
        // Returns only when a dialog with this tag exists and is not being removed; with no
        // fragment the comparison is null versus false, so the dialog is shown.
        if (previous?.isRemoving == false) return

        PrenlyCmpIntroDialog
            .newInstance(globalConfig)
            .showNow(activity)
    }

    override fun displayCmpSettingsDialog(activity: FragmentActivity) {
        val fragmentByTag = activity.supportFragmentManager.findFragmentByTag(PrenlyCmpSettingsDialog.TAG)
        // Unlike the intro dialog, an existing settings fragment blocks a new one only while it is
        // visible.
        if (fragmentByTag != null && fragmentByTag.isVisible) return

        // Rebuilds the configured purpose list with approved set from storage; a mandatory purpose
        // shows approved even if never stored, and an id with no Cmp.Purpose match shows false.
        val stringsWithUserConsents = storage
            .readConsents()
            .run {
                globalConfig
                    .config
                    .texts
                    .purposes
                    .map { pair ->
                        pair.copy(
                            approved = Cmp.Purpose.byId(pair.id)
                                ?.let { hasConsentForPurpose(it, this) }
                                ?: false
                        )
                    }
            }

        // Passes the dialog a modified copy of the configuration, leaving globalConfig itself
        // unchanged.
        globalConfig
            .copy(
                config = globalConfig.config.copy(
                    texts = globalConfig.config.texts.copy(
                        purposes = stringsWithUserConsents
                    )
                )
            )
            .also { PrenlyCmpSettingsDialog.newInstance(it).show(activity) }
    }

    override fun hasConsentFor(feature: Cmp.Feature, purposes: List<Cmp.Purpose>): Boolean =
        when {
            // An empty purpose list never grants consent.
            purposes.isEmpty() -> false
            else -> {
                val userConsents = storage.readConsents()

                // Every purpose must be mandatory or stored as true; for example, a mandatory A
                // plus an unstored B gives false.
                purposes.takeIf { it.isNotEmpty() }?.all { hasConsentForPurpose(it, userConsents) } ?: true
            }
        }

    private fun hasConsentForPurpose(purpose: Cmp.Purpose, userCmpConsents: Map<Cmp.Purpose, Boolean>): Boolean =
        purpose.mandatory || userCmpConsents[purpose] == true

    private fun isCurrentConsentDataInvalid(): Boolean =
        wasVersionHashChanged() || expirationDatePassed()

    private fun expirationDatePassed(): Boolean {
        val acceptedTimestamp = storage.getConsentsSavedTimestamp()

        // A zero timestamp means consents were never saved or were cleared, so they count as
        // expired.
        if (acceptedTimestamp == 0L) {
            return true
        }

        val fullyRejectedExpiryTime = globalConfig.config.fullyRejectedConsentExpiresIn
        // The fully-rejected expiry replaces consentExpiresIn only when it is non-zero and the
        // last save was a reject-all; e.g. with 86400 it expires one day after saving.
        val configExpirationSeconds = when {
            fullyRejectedExpiryTime == 0 || storage.getRejectAllTimestamp() == 0L -> globalConfig.config.consentExpiresIn
            else -> fullyRejectedExpiryTime
        }

        // The stored timestamp comes from System.currentTimeMillis, which matches the millisecond
        // constructor of DateTime, while the expiry is added in seconds.
        val expiationDate = DateTime(acceptedTimestamp).plusSeconds(configExpirationSeconds)

        return DateTime.now().isAfter(expiationDate)
    }

    /**
     * When no hash is stored, storage returns "no_data", which differs from any real configuration
     * hash.
     */
    private fun wasVersionHashChanged(): Boolean =
        storage.lastDisplayedVersionHash() != globalConfig.versionHash

    /**
     * Compares only the version hash, so two configurations with equal hashes count as the same.
     */
    override fun <C : Cmp?> matchesConfiguration(config: C): Boolean =
        config is PrenlyCmp && globalConfig.versionHash == config.versionHash

    /**
     * The storage is a process-wide singleton, so without disposing, a replaced module would keep
     * forwarding its events.
     */
    fun release() {
        storageDisposable.dispose()
    }
}
