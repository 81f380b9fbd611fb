/*
 * Renders a horizontal-or-vertical list of article cards for a start-page component, each showing
 * a section/page/duration label, a bold coloured headline followed by an excerpt, an optional
 * thumbnail and an optional play/pause control. The ListAdapter diffs submitted ArticleItemData
 * lists through DiffCallback, creates ItemViewHolders that all share one ItemStyleParameters and
 * the two click callbacks, and rebinds rows whose data changed. Playback, audio-loading and
 * opening state live only in the items, so the caller changes what a row shows by submitting a new
 * list with updated flags.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.formatAudioDuration
import se.synenia.media.reader.databinding.ItemArticlesStartPageComponentBinding
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.media.reader.utils.ViewUtils

import androidx.core.widget.TextViewCompat

class ArticlesStartPageComponentAdapter(
    private val styleParams: ItemStyleParameters,
    private val playArticleClicked: (Long) -> Unit,
    private val openArticleClickHandler: (issueIdentifier: IssueIdentifier, articleId: Long) -> Unit,
) : ListAdapter<ArticlesStartPageComponentAdapter.ArticleItemData, ArticlesStartPageComponentAdapter.ItemViewHolder>(
    DiffCallback,
) {

    /**
     * Rows are matched by articleId, and contents by data-class equality, so toggling isPlaying or
     * isAudioLoading on the same article rebinds that row in place instead of removing and
     * reinserting it.
     */
    object DiffCallback : DiffUtil.ItemCallback<ArticleItemData>() {
        override fun areItemsTheSame(
            oldItem: ArticleItemData,
            newItem: ArticleItemData,
        ): Boolean = oldItem.articleId == newItem.articleId

        override fun areContentsTheSame(
            oldItem: ArticleItemData,
            newItem: ArticleItemData,
        ): Boolean = oldItem == newItem
    }

    data class ArticleItemData(
        val articleId: Long,
        val issueIdentifier: IssueIdentifier,
        val sectionName: String,
        val pageNo: Int?,
        val audioDuration: Int?,
        val headline: String,
        val excerpt: String?,
        val thumbnail: IssueMediaThumbnail? = null,
        val hasAudio: Boolean = false,
        val isPlaying: Boolean = false,
        val isBeingOpen: Boolean = false,
        val isAudioLoading: Boolean,
    )

    /**
     * These values are applied in each holder's init block rather than in bind, so changing them
     * means building a new adapter rather than resubmitting items.
     */
    data class ItemStyleParameters(
        val backgroundColor: Int,
        val imageBackgroundColor: Int,
        val labelTextColor: Int,
        val headingTextColor: Int,
        val excerptTextColor: Int,
        val playButtonColor: Int,
        val queueButtonColor: Int,
        val showAudioPlayAndQueue: Boolean,
    )

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder = ItemViewHolder(
        binding =
        ItemArticlesStartPageComponentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        ),
        params = styleParams,
        playArticleClicked = playArticleClicked,
        openArticleClickHandler = openArticleClickHandler,
    )

    class ItemViewHolder(
        private val binding: ItemArticlesStartPageComponentBinding,
        private val params: ItemStyleParameters,
        private val playArticleClicked: (Long) -> Unit,
        private val openArticleClickHandler: (issueIdentifier: IssueIdentifier, articleId: Long) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        // Runs once per holder, not per bind, which is why only the colours fixed for the whole
        // adapter are set here.
        init {
            binding.root.setBackgroundColor(params.backgroundColor)
            binding.thumbnail.setBackgroundColor(params.imageBackgroundColor)
            binding.label.setTextColor(params.labelTextColor)
            // When audio controls are disabled, bind's else branch keeps the play button hidden
            // regardless of the item's hasAudio flag.
            if (params.showAudioPlayAndQueue) {
                val mode = PorterDuff.Mode.SRC_IN
                binding.playPauseButton.setColorFilter(params.playButtonColor, mode)
                binding.queueButton.setColorFilter(params.queueButtonColor, mode)
                binding.playPauseButton.visibility = View.VISIBLE
            } else {
                binding.playPauseButton.visibility = View.GONE
            }
        }

        fun bind(model: ArticleItemData) {
            binding.label.text =
                formatLabel(
                    model,
                    binding.root.context,
                )

            // The 16 dp first-baseline distance is converted to pixels before it is applied to the
            // headline view.
            TextViewCompat.setFirstBaselineToTopHeight(
                binding.headline,
                ViewUtils.dpToPx(16),
            )

            // The headline and excerpt share one TextView. For headline "Rain" and excerpt "Cold",
            // the text becomes "Rain\nCold", with bold and heading colour over 0..4 and excerpt
            // colour over 5..9.
            val visibleText = SpannableStringBuilder()
            var separator = ""
            if (model.headline.isNotEmpty()) {
                visibleText.append(model.headline)
                visibleText.setSpan(
                    StyleSpan(
                        Typeface.BOLD,
                    ), //span to make headline bold
                    0, // start
                    model.headline.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, // flags
                )
                visibleText.setSpan(
                    ForegroundColorSpan(params.headingTextColor),
                    0,
                    model.headline.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                // The newline is only set after a non-empty headline, so an item with only an
                // excerpt gets no leading blank line.
                separator = "\n"
            }

            model.excerpt?.let {
                if (it.isNotEmpty()) {
                    visibleText.append(separator)
                    // The start is read after the separator is appended, so the excerpt colour
                    // span never covers the newline.
                    val start = visibleText.length
                    visibleText.append(it)
                    visibleText.setSpan(
                        ForegroundColorSpan(params.excerptTextColor),
                        start,
                        start + it.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }

            binding.headline.text = visibleText

            // A null thumbnail and a thumbnail without media are both treated as absent; the image
            // is reset so a recycled holder does not keep the previous article's picture.
            if (model.thumbnail?.media == null) {
                binding.thumbnail.setImageResource(0)
                binding.thumbnail.visibility = View.GONE
            } else {
                binding.thumbnail.visibility = View.VISIBLE
                // Thumbnail requests get a 60 second HTTP timeout
                Glide
                    .with(binding.root.context)
                    .load(model.thumbnail)
                    .set(HttpGlideUrlLoader.TIMEOUT, 60000)
                    .placeholder(R.drawable.ic_audio_thumbnail_placeholder)
                    .into(binding.thumbnail)
            }

            // Both the adapter-wide switch and the item's hasAudio flag are required. While audio
            // loads, the spinner takes the play button's place.
            if (params.showAudioPlayAndQueue && model.hasAudio) {
                binding.playPauseButton.visibility =
                    if (model.isAudioLoading) View.GONE else View.VISIBLE
                binding.audioLoadingView.visibility =
                    if (model.isAudioLoading) View.VISIBLE else View.GONE
                // The listener is reinstalled on every bind so it captures the current model's id
                // rather than that of an earlier item bound to this recycled holder.
                binding.playPauseButton.setOnClickListener {
                    playArticleClicked(model.articleId)
                }
                // The pause icon shows while playing, otherwise the play icon.
                if (model.isPlaying) {
                    binding.playPauseButton.setImageResource(
                        R.drawable.ic_article_audio_pause_red,
                    )
                } else {
                    binding.playPauseButton.setImageResource(
                        R.drawable.ic_article_audio_play_black,
                    )
                }
            } else {
                // Clearing the listener as well as hiding the button stops a recycled row from
                // keeping a handler for another article.
                binding.playPauseButton.visibility = View.GONE
                binding.playPauseButton.setOnClickListener(null)
                binding.audioLoadingView.visibility = View.GONE
            }

            // A tap anywhere on the row opens the article, passing both the issue identifier and
            // the article id.
            binding.root.setOnClickListener {
                openArticleClickHandler(model.issueIdentifier, model.articleId)
            }

            // Shows the loading overlay only for the item currently being opened; every other bind
            // hides it again.
            if (model.isBeingOpen) {
                binding.loadingIndicatorHolder.visibility = View.VISIBLE
            } else {
                binding.loadingIndicatorHolder.visibility = View.GONE
            }
        }

        // Builds the label by joining section, page and audio duration with " / ". Example:
        // section "Sport" with page 12 and no duration gives "Sport / " followed by the
        // pagenum_format string for "12".
        private fun formatLabel(
            model: ArticleItemData,
            context: Context,
        ): String {
            val resources = context.resources
            val label = StringBuilder()
            val sectionAndPageSeparator = " / "
            var separator = ""
            // A whitespace-only section name is skipped, so no leading separator appears before
            // the page.
            if (model.sectionName.isNotBlank()) {
                label.append(
                    model.sectionName,
                )
                separator = sectionAndPageSeparator
            }
            // Only null skips the page; a page number of 0 is still formatted.
            model.pageNo?.let {
                label.append(
                    separator,
                )
                label.append(
                    resources.getString(
                        se.synenia.media.reader.base.R.string.pagenum_format,
                        it.toString(),
                    ),
                )
                // This makes the duration follow with " / " after a page even when there is no
                // section name.
                separator = sectionAndPageSeparator
            }
            // The pending separator is handed to formatAudioDuration instead of being appended
            // here.
            model.audioDuration?.let {
                label.append(
                    it.formatAudioDuration(
                        context,
                        separator,
                    ),
                )
            }
            return label.toString()
        }
    }
}
