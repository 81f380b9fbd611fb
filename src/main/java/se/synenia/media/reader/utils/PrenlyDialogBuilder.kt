/*
 * Builds and shows an alert dialog with a custom layout, an optional title and message, and up to
 * two buttons. The constructor and the chainable content-description setters only collect values.
 * No view is touched until show() inflates the layout, applies the fonts, text and descriptions,
 * and then wires the listeners. show() sets a button to VISIBLE only when its listener is
 * non-null, so callers pick the buttons they want by the listeners they pass. Each listener
 * receives the created dialog, and show() itself never dismisses it on a click.
 */
package se.synenia.media.reader.utils

import android.app.Activity
import android.app.Dialog
import android.view.View

import se.synenia.media.reader.base.ui.contract.Font
import se.synenia.media.reader.base.ui.contract.FontWeight
import se.synenia.media.reader.databinding.DialogAlertBinding

import androidx.appcompat.app.AlertDialog

class PrenlyDialogBuilder(
    private val activity: Activity,
    private var title: String? = null,
    private var message: String? = null,
    private var onOk: ButtonPressedListener? = null,
    private var onCancel: ButtonPressedListener? = null
) {
    private var okButtonContentDescription: String? = null
    private var cancelButtonContentDescription: String? = null

    /**
     * Shows the dialog and returns it.
     */
    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        val dialogBinding = DialogAlertBinding.inflate(activity.layoutInflater)
        builder.setView(dialogBinding.root)
        dialogBinding.titleLabel.typeface = Font.LATO.getTypeface(activity, FontWeight.BOLD)
        dialogBinding.messageLabel.typeface = Font.LATO.getTypeface(activity, FontWeight.REGULAR)

        dialogBinding.titleLabel.text = title
        dialogBinding.messageLabel.text = message
        // Descriptions are applied only when they were set, so a null leaves whatever the layout
        // declares.
        okButtonContentDescription?.let { dialogBinding.okButton.contentDescription = it }
        cancelButtonContentDescription?.let { dialogBinding.cancelButton.contentDescription = it }
        // The dialog is created before the listeners are attached so each click lambda can capture
        // it and hand it to its listener.
        val dialog = builder.create()
        // Copying the mutable properties into locals lets the null checks below smart-cast them
        // for use inside the lambdas.
        val onOk = onOk
        val onCancel = onCancel

        if (onCancel != null) {
            dialogBinding.cancelButton.setOnClickListener { onCancel.onButtonPressed(dialog) }
            dialogBinding.cancelButton.visibility = View.VISIBLE
        }
        if (onOk != null) {
            dialogBinding.okButton.setOnClickListener { onOk.onButtonPressed(dialog) }
            dialogBinding.okButton.visibility = View.VISIBLE
        }
        dialog.show()
        return dialog
    }

    /**
     * Called with the dialog whose button was clicked.
     */
    interface ButtonPressedListener {
        fun onButtonPressed(dialog: Dialog)
    }

    /**
     * Returns this so calls can be chained before show(). Passing null skips the assignment in
     * show(), leaving the layout's own description.
     */
    fun setOkButtonContentDescription(okButtonContentDescription: String?): PrenlyDialogBuilder {
        this.okButtonContentDescription = okButtonContentDescription
        return this
    }

    fun setCancelButtonContentDescription(cancelButtonContentDescription: String?): PrenlyDialogBuilder {
        this.cancelButtonContentDescription = cancelButtonContentDescription
        return this
    }
}
