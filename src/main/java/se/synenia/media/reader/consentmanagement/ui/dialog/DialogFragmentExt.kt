/*
 * Stores and reads a dialog fragment's PrenlyCmp configuration in its arguments bundle under
 * ARG_CONFIG.
 */
package se.synenia.media.reader.consentmanagement.ui.dialog

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import se.synenia.domain.consentmanagement.PrenlyCmp

import androidx.core.os.BundleCompat

const val ARG_CONFIG = "CMP_DIALOG_CONFIG"

fun DialogFragment.getPrenlyCmpArgument(): PrenlyCmp? =
    arguments?.let { BundleCompat.getParcelable(it, ARG_CONFIG, PrenlyCmp::class.java) }

fun DialogFragment.getPrenlyCmpConfigArgument(): PrenlyCmp.Config? =
    getPrenlyCmpArgument()?.config

fun DialogFragment.setPrenlyCmpArgument(config: PrenlyCmp) {
    (arguments ?: Bundle().also(this::setArguments)).apply {
        putParcelable(ARG_CONFIG, config)
    }
}
