package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity

import se.synenia.domain.consentmanagement.Cmp

import io.reactivex.rxjava3.core.Observable

/**
 * Common contract for CMP implementations, so callers need not know which one is active.
 */
interface ConsentManagementModule {
    enum class CmpModuleStatus {
        INITIALIZED,
        CONSENTS_CHANGED,
        INVALIDATED,
    }

    /**
     * Informs about status changes of this CMP module. The events are:
     *
     * - [CmpModuleStatus.INITIALIZED] - Informs that the CMP module has initialized.
     * - [CmpModuleStatus.CONSENTS_CHANGED] - Emitted whenever user made changes to consent settings
     * in the CMP UI.
     */
    fun subscribeForCmpStatusChanges(): Observable<CmpModuleStatus>

    fun displayCmpIntroDialog(activity: FragmentActivity)
    fun displayCmpSettingsDialog(activity: FragmentActivity)

    /**
     * False means the intro dialog should be skipped entirely.
     */
    fun shouldDisplayConsentIntroDialog(): Boolean

    /**
     * Called only after mandatory purposes were ruled out by the checker; an empty purpose list
     * can still arrive.
     */
    fun hasConsentFor(
        feature: Cmp.Feature,
        purposes: List<Cmp.Purpose>,
    ): Boolean

    /**
     * Lets the holder keep the current module when a new configuration would produce the same
     * kind.
     */
    fun <C : Cmp?> matchesConfiguration(config: C): Boolean
}
