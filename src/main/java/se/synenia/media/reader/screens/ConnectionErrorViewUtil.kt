/*
 * Fills in a connection-error view through its binding and then shows it. The image and message
 * texts are chosen by the cause. Lato bold and regular typefaces are applied, the retry text gets
 * the caller's colour, and the two click listeners are attached. The object keeps no state, so
 * each call simply rewrites the same views.
 */
package se.synenia.media.reader.screens

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import se.synenia.media.reader.R
import se.synenia.media.reader.base.ui.contract.Font
import se.synenia.media.reader.base.ui.contract.FontWeight
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding
import se.synenia.media.reader.event.net.NoInternetCause

object ConnectionErrorViewUtil {
		fun displayConnectionErrorView(cause: NoInternetCause?, connectionErrorBinding: DialogConnectionErrorBinding,
									   myContentButtonListener: View.OnClickListener,
									   retryButtonOnClickListener: View.OnClickListener,
									   textColor: Int) {
			val connectionErrorImage: ImageView = connectionErrorBinding.connectionErrorImage
			val noInternetText: TextView = connectionErrorBinding.noInternetText
			val retryInstructionsText: TextView = connectionErrorBinding.retryInstructionsText
			val retryText: TextView = connectionErrorBinding.retryText
			val showDownloadedInstructionsText: TextView = connectionErrorBinding.showDownloadedInstructionsText
			val showDownloadedText: TextView = connectionErrorBinding.showDownloadedText

			// Change image and text depending on no internet access or unreachable server.
			if (cause == NoInternetCause.NO_INTERNET) {
				connectionErrorImage.setImageResource(R.drawable.no_internet_connection)
				noInternetText.setText(se.synenia.media.reader.base.R.string.connection_error_no_internet)
				retryInstructionsText.setText(se.synenia.media.reader.base.R.string.connection_error_instructions_retry)
			} else if (cause == NoInternetCause.UNREACHABLE_SERVER) {
				connectionErrorImage.setImageResource(R.drawable.connect_problem)
				noInternetText.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable)
				retryInstructionsText.setText(se.synenia.media.reader.base.R.string.connection_error_server_unavailable_instructions)
			}

			// The context comes from the binding's root, so typefaces resolve against the context
			// the views belong to.
			val context: Context = connectionErrorBinding.root.context
			val typefaceLatoBold: Typeface = Font.LATO.getTypeface(context, FontWeight.BOLD)
			val typefaceLatoRegular: Typeface = Font.LATO.getTypeface(context, FontWeight.REGULAR)
			noInternetText.setTypeface(typefaceLatoBold)
			retryInstructionsText.setTypeface(typefaceLatoRegular)
			retryText.setTypeface(typefaceLatoRegular)
			// Only the retry text takes the caller's colour; the other texts keep the colour from
			// the layout.
			retryText.setTextColor(textColor)
			showDownloadedInstructionsText.setTypeface(typefaceLatoRegular)
			showDownloadedText.setTypeface(typefaceLatoRegular)
			showDownloadedText.setOnClickListener(myContentButtonListener)
			retryText.setOnClickListener(retryButtonOnClickListener)

			// Visibility is set last, so the view is not shown before its texts, fonts and
			// listeners are in place.
			connectionErrorBinding.root.setVisibility(View.VISIBLE)
		}
}
