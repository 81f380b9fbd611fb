/*
 * Stores an optional label in the fragment's arguments and reads it back, falling back to a string
 * resource.
 */
package se.synenia.media.reader.fragment

import android.os.Bundle

open class TopBarLabelFragment() : BaseFragment() {


    fun getFragmentLabel(defaultLabel: Int): String {
        return if (arguments != null && arguments?.containsKey(ARG_EXTRA_LABEL)!!) {
            arguments?.getString(ARG_EXTRA_LABEL)
        } else {
            getString(defaultLabel)
        } ?: getString(defaultLabel)
    }

    /**
     * Replaces the whole arguments bundle, so any earlier arguments are dropped.
     */
    fun setLabelParam(label: String?) {
        val bundle = Bundle()
        bundle.putString(ARG_EXTRA_LABEL, label)
        this.arguments = bundle
    }

    companion object {
        const val ARG_EXTRA_LABEL = "ARG_EXTRA_LABEL"
    }
}
