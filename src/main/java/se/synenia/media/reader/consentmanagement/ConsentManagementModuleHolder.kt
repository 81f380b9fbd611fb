/*
 * Keeps one app-wide consent module and the checker built on it, replacing both when the app
 * configuration calls for a module the current one does not match. Status events from whichever
 * module is current are forwarded into one shared stream, so subscribers stay attached across
 * module swaps.
 */
package se.synenia.media.reader.consentmanagement

import android.app.Application

import androidx.fragment.app.FragmentActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.FeatureByPurpose
import se.synenia.domain.model.AppConfigResult

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable

object ConsentManagementModuleHolder : KoinComponent {
    /**
     * A BehaviorSubject, so a subscriber arriving after a status was forwarded still receives the
     * latest one.
     */
    private val cmpUpdatesStream = BehaviorSubject.create<ConsentManagementModule.CmpModuleStatus>()
    private lateinit var application: Application
    private var consentManagementModule: ConsentManagementModule = get()
    private var consentChecker: ConsentChecker = ConsentChecker(
        featurePurposeMapping = FeatureByPurpose(),
        consentManagementModule = consentManagementModule,
    )

    private var cmpChangesSubscription: Disposable? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    val isCmpEnabled: Boolean
        get() = consentManagementModule !is NoCmpModule

    @JvmStatic
    fun subscribeForConsentModuleStatusChanges(): Observable<ConsentManagementModule.CmpModuleStatus> {
        return cmpUpdatesStream.hide()
    }

    @JvmStatic
    fun updateCmpModule(appConfigResult: AppConfigResult) {
        val cmp = appConfigResult.let {
            when (it) {
                is AppConfigResult.Success -> it.appConfig.cmp
                is AppConfigResult.Error -> null
            }
        }

        // The first call always proceeds because no subscription exists yet. Later calls keep the
        // current module when it accepts the new configuration, for example a Didomi module given
        // another DidomiCmp.
        if (cmpChangesSubscription != null && consentManagementModule.matchesConfiguration(cmp)) {
            return
        }
        // Disposing before the swap stops the old module's events from reaching the shared stream.
        cmpChangesSubscription?.dispose()

        consentManagementModule = get<ConsentManagementModule> { parametersOf(cmp) }

        // A null configuration, including the error case above, falls back to default purpose
        // lists.
        val featuresByPurpose = cmp?.featureByPurpose ?: FeatureByPurpose()

        consentChecker = ConsentChecker(
            featurePurposeMapping = featuresByPurpose,
            consentManagementModule = consentManagementModule,
        )

        // Module errors are only logged and module completion is not forwarded, so the shared
        // stream never terminates. With NoCmpModule it receives INITIALIZED once.
        cmpChangesSubscription = consentManagementModule.subscribeForCmpStatusChanges()
            .subscribe(
                { cmpUpdatesStream.onNext(it) },
                { Timber.e("") },
            )
    }

    @JvmStatic
    fun shouldDisplayConsentIntroDialog(): Boolean {
        return consentManagementModule.shouldDisplayConsentIntroDialog()
    }

    @JvmStatic
    fun displayCmpIntroDialog(activity: FragmentActivity) {
        consentManagementModule.displayCmpIntroDialog(activity)
    }

    @JvmStatic
    fun displayCmpSettingsDialog(activity: FragmentActivity) {
        consentManagementModule.displayCmpSettingsDialog(activity)
    }

    @JvmStatic
    fun hasConsentForFeature(feature: Cmp.Feature): Boolean {
        return consentChecker.hasConsentForFeature(feature = feature)
    }
}
