/*
 * Holds a retry row whose button runs the listener the caller passes; each bind replaces the
 * previous listener.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.databinding.ItemArchiveRetryBinding

class RetryViewHolder(private val binding: ItemArchiveRetryBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(retryButtonOnClickListener: View.OnClickListener) {
        binding.retryButton.setOnClickListener(retryButtonOnClickListener)
    }
}
