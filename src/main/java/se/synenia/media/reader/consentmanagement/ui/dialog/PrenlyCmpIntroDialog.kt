/*
 * Non-cancelable intro dialog for Prenly consent that offers approve all, approve only required,
 * or opening the settings dialog. Its texts come from the PrenlyCmp placed in its arguments by
 * newInstance. Both approve buttons save through PrenlyConsentStorage and dismiss once the save
 * completes. While the dialog is started, it also watches storage and dismisses on any
 * consents-modified change, so consents saved from elsewhere close it as well.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.synenia.domain.consentmanagement.PrenlyCmp
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.base.ui.dialog.ModalDialog
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage
import se.synenia.media.reader.consentmanagement.databinding.DialogCmpPrenlyIntroBinding

import io.reactivex.rxjava3.core.Completable
import timber.log.Timber
import autodispose2.autoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PrenlyCmpIntroDialog : ModalDialog() {

    private var binding: DialogCmpPrenlyIntroBinding? = null

    init {
        // Back presses and outside touches cannot dismiss the dialog, so the user has to make a
        // consent choice.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_App_Dialog_Modal)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        DialogCmpPrenlyIntroBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding is not held after its view is destroyed.
        binding = null
    }

    override fun getDialogTag() = TAG

    override fun onStart() {
        super.onStart()

        // Subscribe to changes in storage.
        val activity = activity ?: return
        // Observed on the main thread because the handler calls dismiss.
        val updates = PrenlyConsentStorage.instance(activity)
            .subscribeForPrenlyCmpStorageUpdates()
            .observeOn(AndroidSchedulers.mainThread())
        // The subscription is tied to scope for disposal, and change types other than
        // ConsentsModified are ignored.
        updates.autoDispose(scope)
            .subscribe({ change ->

                // Close the dialog when the stored consents change.
                if (change is PrenlyConsentStorage.PrenlyConsentStorageChange.ConsentsModified) {
                    dismiss()
                }
            }, { Timber.d("") })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a config argument the buttons get no listeners and the texts stay unset.
        val config = getPrenlyCmpConfigArgument() ?: return
        binding?.apply {
            // Underline text in settings button.
            with(cmpButtonSettings) {
                // Wraps the button's current text and underlines its whole length.
                val spannable = SpannableString(text)
                spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
                text = spannable
            }

            // Approve all
            cmpButtonApproveAll.setOnClickListener { handleApproveAll() }

            cmpButtonApproveRequired.setOnClickListener { handleApproveRequired() }

            cmpButtonSettings.setOnClickListener { openSettings() }

            cmpIntroHeading.setHtmlAsTextOrGone(config.texts.introduction.heading)

            // Description
            cmpIntroDescription.setHtmlAsTextOrGone(config.texts.introduction.descriptionHtml)
            cmpIntroDescription.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Reads the full PrenlyCmp, not just its Config, because the storage save calls take it.
     * Nothing happens when the argument is missing.
     */
    private fun handleApproveAll() = getPrenlyCmpArgument()?.let { config ->
        saveUserConsents { it.saveAllAccepted(config) }
    }

    private fun handleApproveRequired() = getPrenlyCmpArgument()?.let { config ->
        saveUserConsents { it.saveAllRejected(config) }
    }

    /**
     * Nothing happens if the dialog is detached from an activity. The dialog is dismissed only
     * when the save completes, so on an error it stays open.
     */
    private fun saveUserConsents(saveAction: (PrenlyConsentStorage) -> Completable) {
        val activity = activity ?: return
        val completion = saveAction(PrenlyConsentStorage.instance(activity))
        val observed = completion.observeOn(AndroidSchedulers.mainThread())
        observed.autoDispose(scope)
            .subscribe({ dismiss() }, { Timber.d("") })
    }

    /**
     * The intro dialog stays open here and closes only when storage reports modified consents.
     */
    private fun openSettings() = activity?.let { activity ->
        ConsentManagementModuleHolder.displayCmpSettingsDialog(activity)
    }

    companion object {
        val TAG: String? = PrenlyCmpIntroDialog::class.simpleName

        /**
         * Use this instead of the constructor, since the dialog reads its config only from
         * arguments.
         */
        @JvmStatic
        fun newInstance(config: PrenlyCmp) = PrenlyCmpIntroDialog().also { fragment ->
            fragment.setPrenlyCmpArgument(config)
        }
    }
}
