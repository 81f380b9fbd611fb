/*
 * Fills one recycled grid cell from a TitleOverviewItem: the title text, a thumbnail, a click on
 * the whole cell and an optional icon with its own click. The thumbnail is loaded with Glide from
 * a URL sized to the cell's width; without a thumbnail, the placeholder is shown. Each branch
 * resets what an earlier bind may have left on the reused views: the Glide request, the icon's
 * visibility and its listener.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import se.synenia.domain.model.Media
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem

class TitlesOverviewItemViewHolder(val binding: ItemTitlesPreviewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        model: TitleOverviewItem,
        iconOnClick: (Long, Any) -> Unit = { _, _ -> },
        onClick: (Int) -> Unit
    ) {
        binding.issueItemTitleText.text = model.title
        (model.thumbnail)?.let { loadThumbnail(it, model.titleId) } ?: run {
            // Clearing first keeps a request still running from an earlier item on this recycled
            // view from replacing the placeholder.
            Glide.with(binding.issueItemImage).clear(binding.issueItemImage)
            binding.issueItemImage.setImageResource(R.drawable.placeholder_issue)
        }
        binding.root.setOnClickListener { onClick(model.titleId) }
        model.icon?.let { icon ->
            binding.titleIcon.visibility = View.VISIBLE
            binding.titleIcon.setImageDrawable(icon.icon)
            // The listener takes this item's id and token, so a recycled cell never reports an old
            // item.
            binding.titleIcon.setOnClickListener { iconOnClick(model.getId(), icon.token) }
        } ?: run {
            binding.titleIcon.visibility = View.GONE
            // The listener is removed as well as hidden, so a gone icon holds no old item.
            binding.titleIcon.setOnClickListener(null)
        }
    }

    private fun loadThumbnail(media: Media, titleId: Int) {
        // Posted so the item view has been measured before its width is read
        itemView.post {
            val thumbUrl =
                GlideUtils.getMediaThumbnailGlideUrl(titleId, media, itemView.width)
            // When no URL is returned, no Glide request is made.
            thumbUrl?.let {
                // The load is posted again so it runs on the image view's own message queue, after
                // the URL has been worked out from the measured width.
                binding.issueItemImage.post {
                    Glide.with(binding.issueItemImage)
                        .load(it)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.placeholder_issue)
                                .error(R.drawable.placeholder_issue)
                        )
                        .into(binding.issueItemImage)
                }
            }
        }
    }
}
