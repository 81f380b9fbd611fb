/*
 * Persists consent choices in a private SharedPreferences file. The choices are stored as a JSON
 * map from purpose name to approval, alongside the configuration version hash and three
 * timestamps. The save methods return a Completable that runs on the IO scheduler and writes
 * nothing until subscribed. Each save and each clear publishes a change event on a PublishSubject,
 * which PrenlyCmpModule turns into module statuses. A single instance per process is obtained
 * through the companion's instance().
 */
package se.synenia.media.reader.consentmanagement

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.EnumMap
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.PrenlyCmp
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Private constructor; instances come only from instance(context).
 */
class PrenlyConsentStorage private constructor(val application: Context) {
    private val sharedPreferences: SharedPreferences =
        application.getSharedPreferences(application.packageName + "_PrenlyCMP", Context.MODE_PRIVATE)
    private var cmpStorageUpdatesStream: PublishSubject<PrenlyConsentStorageChange> = PublishSubject.create()

    fun saveAllAccepted(prenlyCmp: PrenlyCmp): Completable {
        // Accept-all sets every mappable purpose to true.
        val consents = prenlyCmp.config.texts.purposes.toMapOfDomainConsents { true }
        return saveDomainConsents(prenlyCmp, consents)
    }

    fun saveAllRejected(prenlyCmp: PrenlyCmp): Completable {
        // Reject-all keeps only purposes the user cannot change set to true, and rejects the rest.
        val consents =
            prenlyCmp.config.texts.purposes.toMapOfDomainConsents { consentMangedByUser -> consentMangedByUser.changeable.not() }
        return saveDomainConsents(prenlyCmp, consents)
    }

    fun saveConsents(
        prenlyCmp: PrenlyCmp,
        selectedPurposes: List<PrenlyCmp.Config.PrenlyPurposes>,
    ): Completable {
        // Takes each purpose's approved flag as the user set it in the settings dialog.
        val domainPurposes = selectedPurposes.toMapOfDomainConsents { it.approved }
        return saveDomainConsents(prenlyCmp, domainPurposes)
    }

    fun List<PrenlyCmp.Config.PrenlyPurposes>.toMapOfDomainConsents(hasConsent: (PrenlyCmp.Config.PrenlyPurposes) -> Boolean): Map<Cmp.Purpose, Boolean> {
        // Purposes whose id has no Cmp.Purpose match are dropped; for duplicate ids, toMap keeps
        // the last entry.
        return this.mapNotNull { purposeStrings ->
            Cmp.Purpose.byId(purposeStrings.id)?.let {
                it to hasConsent(purposeStrings)
            }
        }.toMap()
    }

    private fun saveDomainConsents(prenlyCmp: PrenlyCmp, consents: Map<Cmp.Purpose, Boolean>) =
        Completable.fromAction(
            Action {
                // Gson writes enum keys by name, which readConsents maps back through
                // Cmp.Purpose.byName.
                val consentsString = Gson().toJson(consents)
                val now = System.currentTimeMillis()
                // Accept-all is checked first, so an empty map records an accept-all. For example,
                // mandatory M=true with B=false is not all accepted but is a reject-all, so only
                // the reject timestamp is set to now.
                val (acceptAllTimestamp, rejectAllTimestamp) = when {
                    consents.didUserAcceptedAll() -> now to 0L
                    consents.didUserRejectAll() -> 0L to now
                    else -> 0L to 0L
                }

                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so later reads see the new values.
                sharedPreferences.edit()
                    .putString(PRENLY_CMP_CONSENTS, consentsString)
                    .putString(PRENLY_CMP_VERSION_HASH, prenlyCmp.versionHash)
                    .putLong(PRENLY_CMP_CONSENT_TIMESTAMP, now)
                    .putLong(PRENLY_CMP_ACCEPT_ALL_TIMESTAMP, acceptAllTimestamp)
                    .putLong(PRENLY_CMP_REJECT_ALL_TIMESTAMP, rejectAllTimestamp)
                    .apply()
                // Emitted after the edit is applied, so listeners that re-read storage get the new
                // consents.
                cmpStorageUpdatesStream.onNext(PrenlyConsentStorageChange.ConsentsModified)
            }
        )
            .subscribeOn(Schedulers.io())

    fun subscribeForPrenlyCmpStorageUpdates(): Observable<PrenlyConsentStorageChange> =
        cmpStorageUpdatesStream.hide()

    private fun Map<Cmp.Purpose, Boolean>.didUserAcceptedAll(): Boolean =
        isEmpty() || all { (_, approved) -> approved }

    private fun Map<Cmp.Purpose, Boolean>.didUserRejectAll(): Boolean =
        filterNot { it.key.mandatory }
            .takeIf { it.isNotEmpty() }
            ?.all { (_, approved) -> approved.not() }
            ?: true

    fun clearConsentData() {
        // Removes every key, including timestamps and hash, so all getters fall back to their
        // defaults.
        sharedPreferences.edit().clear().apply()
        cmpStorageUpdatesStream.onNext(PrenlyConsentStorageChange.ConsentsStorageCleared)
    }

    fun getConsentsSavedTimestamp(): Long =
        sharedPreferences.getLong(PRENLY_CMP_CONSENT_TIMESTAMP, 0)

    fun getRejectAllTimestamp(): Long =
        sharedPreferences.getLong(PRENLY_CMP_REJECT_ALL_TIMESTAMP, 0)

    fun lastDisplayedVersionHash(): String =
        sharedPreferences.getString(PRENLY_CMP_VERSION_HASH, null) ?: "no_data"

    /**
     * Missing data defaults to "{}" and an empty string gives an empty map; stored names that no
     * longer match a purpose are dropped, and the result is an EnumMap ordered by purpose.
     */
    fun readConsents(): Map<Cmp.Purpose, Boolean> =
        sharedPreferences.getString(PRENLY_CMP_CONSENTS, "{}")
            ?.takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson<Map<String, Boolean>>(it, object : TypeToken<LinkedHashMap<String, Boolean>>() {}.type)!! }
            ?.mapNotNull { (purposeName, approval) -> Cmp.Purpose.byName(purposeName)?.let { it to approval } }
            ?.toMap(EnumMap<Cmp.Purpose, Boolean>(Cmp.Purpose::class.java))
            ?: mapOf()

    companion object {
        private const val PRENLY_CMP_CONSENTS = "prenlycmp_consents"
        private const val PRENLY_CMP_VERSION_HASH = "prenlycmp_versionHash"
        private const val PRENLY_CMP_CONSENT_TIMESTAMP = "prenlycmp_consentTimestamp"
        private const val PRENLY_CMP_ACCEPT_ALL_TIMESTAMP = "prenlycmp_acceptAllTimestamp"
        private const val PRENLY_CMP_REJECT_ALL_TIMESTAMP = "prenlycmp_rejectAllTimestamp"

        private var instance: PrenlyConsentStorage? = null

        // Double-checked creation; the context from the first call is kept, and later calls ignore
        // their argument.
        fun instance(context: Context): PrenlyConsentStorage =
            instance ?: synchronized(this) {
                instance ?: PrenlyConsentStorage(context).apply { instance = this }
            }
    }

    /**
     * Change events for subscribers: a saved consent set, or a wipe of all stored data.
     */
    sealed class PrenlyConsentStorageChange {
        object ConsentsModified : PrenlyConsentStorageChange()
        object ConsentsStorageCleared : PrenlyConsentStorageChange()
    }
}
