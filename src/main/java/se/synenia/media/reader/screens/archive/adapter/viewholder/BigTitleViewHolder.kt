/*
 * Shows a large title with an optional tappable icon. On every bind, the caller passes either
 * IconData or null to decide whether the icon appears.
 */
package se.synenia.media.reader.screens.archive.adapter.viewholder

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.databinding.ItemBigTitleBinding

class BigTitleViewHolder(val binding: ItemBigTitleBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(title: String?, iconData: IconData?) {
        binding.headerText.setText(title)
        binding.headerIcon.apply {
            // Null hides the icon and clears its click listener, so a recycled row cannot keep a
            // click action from an earlier item.
            if (iconData == null) {
                isVisible = false
                setOnClickListener(null)
            } else {
                isVisible = true
                setImageDrawable(iconData.icon)
                contentDescription = iconData.iconContentDescription
                setOnClickListener { iconData.iconOnClick() }
            }
        }
    }

    /**
     * Groups the drawable, its content description and the click action, which bind applies
     * together to the header icon.
     */
    data class IconData(
        val icon: Drawable?,
        val iconContentDescription: String,
        val iconOnClick: () -> Unit
    )
}
