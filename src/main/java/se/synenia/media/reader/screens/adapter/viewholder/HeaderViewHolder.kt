/*
 * Holds an archive header row: the layout binding is created once in the constructor, and each
 * bind writes the given text into the header view.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.databinding.ItemArchiveHeaderBinding

class HeaderViewHolder(cell: View) : RecyclerView.ViewHolder(cell) {
    val binding: ItemArchiveHeaderBinding = ItemArchiveHeaderBinding.bind(cell)

    fun bind(text: String?) {
        binding.headerText.setText(text)
    }
}
