/*
 * Used when no CMP applies: it grants consent for every feature, shows no dialogs and reports
 * itself initialized.
 */
package se.synenia.media.reader.consentmanagement

import androidx.fragment.app.FragmentActivity

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.NoCmp

import io.reactivex.rxjava3.core.Observable

object NoCmpModule : ConsentManagementModule {
    override fun subscribeForCmpStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> {
        // Emits INITIALIZED once and completes, so subscribers see a ready state immediately.
        return Observable.just(ConsentManagementModule.CmpModuleStatus.INITIALIZED)
    }

    override fun shouldDisplayConsentIntroDialog(): Boolean {
        return false
    }

    override fun displayCmpIntroDialog(activity: FragmentActivity) {
        // Do nothing
    }

    override fun displayCmpSettingsDialog(activity: FragmentActivity) {
        // Do nothing
    }

    override fun <C : Cmp?> matchesConfiguration(config: C): Boolean {
        // Matches both NoCmp and a null configuration, so an app config error keeps this module in
        // place.
        return config is NoCmp || config == null
    }

    override fun hasConsentFor(
        feature: Cmp.Feature,
        purposes: List<Cmp.Purpose>
    ): Boolean {
        return true
    }
}
