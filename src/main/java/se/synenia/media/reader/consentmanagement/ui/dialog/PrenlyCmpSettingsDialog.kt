/*
 * A modal dialog that shows custom consent settings and saves the user's consent choice. The
 * binding exists only between createView and onDestroyView. onViewCreated wires three buttons and
 * fills the heading, description and purpose list from the config argument. Each button reads the
 * cmp argument and hands a storage call to saveConsentsAndDismiss, which runs it, switches to the
 * main thread and dismisses the dialog once the save completes.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlin.jvm.JvmStatic

import se.synenia.domain.consentmanagement.PrenlyCmp
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.base.ui.dialog.ModalDialog
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage
import se.synenia.media.reader.consentmanagement.databinding.DialogCmpPrenlySettingsBinding
import se.synenia.media.reader.consentmanagement.ui.adapter.PrenlyPurposeListAdapter

import io.reactivex.rxjava3.core.Completable
import androidx.core.content.ContextCompat
import timber.log.Timber
import autodispose2.autoDispose
import androidx.recyclerview.widget.DividerItemDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PrenlyCmpSettingsDialog : ModalDialog() {

    /**
     * Non-null only while the view exists, so the handlers' safe calls make late clicks do
     * nothing.
     */
    private var binding: DialogCmpPrenlySettingsBinding? = null


    /**
     * The lambda picks which PrenlyConsentStorage call to run. Without an attached activity
     * nothing is saved. On error only a log entry is written and the dialog stays open.
     */
    private fun saveConsentsAndDismiss(y: (PrenlyConsentStorage) -> Completable) {
        activity?.let { FragmentActivity ->
            val task = PrenlyConsentStorage.instance(FragmentActivity).let(y)
            // Deliver the result on the UI scheduler and bind the subscription to the dialog's scope
            task.observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scope)
            .subscribe(
                ::dismissDialog,
                { _: Throwable -> Timber.e("") }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {

            cmpButtonApproveAll.setOnClickListener(::onApproveAllClick)
            cmpButtonApproveRequired.setOnClickListener(::onApproveRequiredClick)
            // Listeners are set before the config is read, so if the config argument is missing
            // the buttons still work but the heading, description and list stay unfilled.
            cmpButtonApproveSelected.setOnClickListener(::onApproveSelectionClick)

            // Customize settings content
            val prenlyCmpConfig = getPrenlyCmpConfigArgument() ?: return
            cmpSettingHeading.setHtmlAsTextOrGone(prenlyCmpConfig.texts.customSettings.heading)
            cmpSettingsDescription.setHtmlAsTextOrGone(prenlyCmpConfig.texts.customSettings.descriptionHtml)
            cmpSettingsDescription.movementMethod = LinkMovementMethod.getInstance()

            cmpSettingsList.layoutManager = LinearLayoutManager(context)
            // The divider is added only when both the context and the separator drawable resolve.
            context?.let { ContextCompat.getDrawable(it, R.drawable.separator_decorator) }?.let { drawable ->
                cmpSettingsList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply { setDrawable(drawable) })
            }
            // This adapter's current list is what handleApproveSelection later reads back as the
            // selection.
            cmpSettingsList.adapter = PrenlyPurposeListAdapter().apply {
                submitList(prenlyCmpConfig.texts.purposes)
            }
        }
    }

    private fun onApproveAllClick(view: View) {
        handleApproveAll()
    }

    private fun onApproveRequiredClick(view: View) {
        handleApproveRequired()
    }

    private fun onApproveSelectionClick(view: View) {
        handleApproveSelection()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun handleApproveAll() {
        val prenlyCmp = getPrenlyCmpArgument() ?: return
        saveConsentsAndDismiss { it.saveAllAccepted(prenlyCmp) }
    }

    private fun handleApproveRequired() {
        val prenlyCmp = getPrenlyCmpArgument() ?: return
        // Approving only the required purposes is stored through saveAllRejected.
        saveConsentsAndDismiss { it.saveAllRejected(prenlyCmp) }
    }

    private fun handleApproveSelection() {
        binding?.run {
            // The adapter is null if onViewCreated returned early, so nothing is saved. Otherwise
            // the cast relies on the adapter set in onViewCreated, and the whole current list is
            // passed on.
            cmpSettingsList?.adapter?.let { adapter ->
                val selectedPurposes = (adapter as PrenlyPurposeListAdapter).currentList
                val prenlyCmp = getPrenlyCmpArgument() ?: return
                saveConsentsAndDismiss { it.saveConsents(prenlyCmp, selectedPurposes) }
            }
        }
    }

    override fun getDialogTag(): String? = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the app's modal dialog theme.
        setStyle(STYLE_NO_FRAME, R.style.Theme_App_Dialog_Modal)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return DialogCmpPrenlySettingsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Nullable because simpleName can be null.
         */
        val TAG: String? = PrenlyCmpSettingsDialog::class.simpleName

        /**
         * Puts the config into the new dialog through setPrenlyCmpArgument, which the handlers
         * read back before saving.
         */
        @JvmStatic
        fun newInstance(config: PrenlyCmp): PrenlyCmpSettingsDialog =
            PrenlyCmpSettingsDialog().apply {
                setPrenlyCmpArgument(config)
            }
    }

}
