/*
 * Shows text that is either collapsed to a given number of lines with an end ellipsis, or fully
 * expanded. bind sets the line limit first, then defers the choice of click listener until after
 * layout. At that point isEllipsized compares the laid-out text with the view's text.
 */
package se.synenia.media.reader.screens.archive.adapter.viewholder

import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.databinding.ItemCollapsibleTextBinding

class CollapsibleTextViewHolder(val binding: ItemCollapsibleTextBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        text: String?,
        lineCount: Int,
        isCollapsed: Boolean,
        onClick: () -> Unit
    ) {
        binding.text.apply {
            setText(text)

            if (isCollapsed) {
                setMaxLines(lineCount)
                ellipsize = TextUtils.TruncateAt.END
            } else {
                setMaxLines(Int.MAX_VALUE)
                ellipsize = null
            }
        }

        // Posting gives the TextView a chance to be laid out first, because getLayout returns null
        // before layout.
        binding.text.post {
            applyTextClickListener(isCollapsed, onClick)
        }
    }

    private fun applyTextClickListener(
        isCollapsed: Boolean,
        onClick: () -> Unit
    ) {
        binding.apply {
            // Expanded text always keeps the click, while collapsed text gets it only when it was
            // actually cut off.
            if (!isCollapsed || isEllipsized(text)) {
                text.setOnClickListener { onClick() }
            } else {
                text.setOnClickListener(null)
            }
        }
    }

    /**
     * Must only run after layout. Both texts are compared as plain strings, so any spans are
     * ignored.
     */
    private fun isEllipsized(textView: TextView): Boolean {
        textView.layout.run {
            val layoutText = text.toString()
            val viewText = textView.text.toString()
            return layoutText != viewText
        }
    }
}
