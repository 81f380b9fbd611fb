package se.synenia.media.reader.replica.screens

import android.app.ProgressDialog
import se.synenia.media.reader.utils.ParametrizedRunnable
import se.synenia.media.reader.utils.SnackBarHelper

/**
 * Run by ShareSpreadJob when no link could be made: closes the progress dialog and shows the
 * job's message, if it passed one, for 3000 ms.
 */
internal class ShareSpreadFailureAction(
    private val progressDialog: ProgressDialog
) : ParametrizedRunnable<String>() {

    override fun run() {
        progressDialog.dismiss()
        // The job may run this without a message; then only the dialog is closed.
        if (hasArgs()) {
            SnackBarHelper.showSnackBar(args, 3000)
        }
    }
}
