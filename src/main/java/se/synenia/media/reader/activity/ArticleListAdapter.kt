/*
 * Feeds a RecyclerView list that mixes article rows and summary rows, and picks a layout and view
 * holder class for each item's type. Callers supply the items with setItems and the display
 * settings with setRenderSettingsValues. Both are only stored in fields, and binding reads them
 * later, so changes appear only on rows bound after the caller notifies. The two Lato typefaces
 * are loaded once in the constructor and shared by every holder; bold marks the selected article's
 * title.
 */
package se.synenia.media.reader.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import se.synenia.media.reader.activity.ArticleListItem.ArticleListItemArticle
import se.synenia.media.reader.activity.ArticleListItem.ArticleListItemSummary
import se.synenia.media.reader.base.ui.contract.Font
import se.synenia.media.reader.base.ui.contract.FontWeight
import se.synenia.media.reader.databinding.ItemReaderArticleListArticleBinding
import se.synenia.media.reader.databinding.ItemReaderArticleListSummaryBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.utils.ColorUtils

class ArticleListAdapter(context: Context) : RecyclerView.Adapter<ArticleListAdapter.ItemViewHolder>() {

    private val boldFont : Typeface = Font.LATO.getTypeface(context, FontWeight.BOLD)
    private val regularFont : Typeface = Font.LATO.getTypeface(context, FontWeight.REGULAR)

    private var listItems: List<ArticleListItem> = emptyList()
    /**
     * Stays null until setRenderSettingsValues is called. While it is null, binding skips all
     * color changes, so a recycled row keeps whatever colors it last had.
     */
    private var readerSettingsValues: ReaderSettingsValues? = null

    /**
     * getItemViewType returns these values and onCreateViewHolder matches on them, so each value
     * must map to exactly one holder class.
     */
    object ViewType {
        const val ARTICLE = 1
        const val SUMMARY = 2
    }

    /**
     * The class is sealed so that onBindViewHolder can cast to the subclass that matches the item.
     */
    sealed class ItemViewHolder(
        open val itemBinding: ViewBinding,
        var boldFont: Typeface,
        var regularFont: Typeface
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        class SummaryViewHolder(
            override val itemBinding: ItemReaderArticleListSummaryBinding,
            boldFont: Typeface,
            regularFont: Typeface
        ) : ItemViewHolder(itemBinding, boldFont, regularFont) {
            fun bind(summary: ArticleListItemSummary, values: ReaderSettingsValues?) {
                itemBinding.summaryText.text = summary.label
                itemBinding.summaryText.typeface = regularFont
                values?.let {
                    itemBinding.summaryText.setTextColor(
                        it.displayMode.getColor(DisplayMode.ColorType.articleListItemSectionTextColor, itemBinding.root.context)
                    )
                }
            }
        }

        class ArticleViewHolder(
            override val itemBinding: ItemReaderArticleListArticleBinding,
            boldFont: Typeface,
            regularFont: Typeface
        ) : ItemViewHolder(itemBinding, boldFont, regularFont) {
            fun bind(articleArticle: ArticleListItemArticle, values: ReaderSettingsValues?) {
                itemBinding.articleTitle.text = articleArticle.label
                itemBinding.sectionAndPage.text = articleArticle.sectionAndPage
                val selected = articleArticle.isSelected
                itemBinding.articleTitle.typeface = if (selected) boldFont else regularFont
                itemBinding.sectionAndPage.typeface = regularFont
                adjustItemColorsToReadingOptions(values, selected)
                itemBinding.selectionIndicator.visibility = if (selected) View.VISIBLE else View.GONE
                // The listener is replaced on every bind, so a recycled row reports the current
                // item's id. adapterPosition is read when the click happens, so it reflects any
                // moves made since binding.
                itemBinding.root.setOnClickListener {
                    if (articleArticle.onClickListener != null) {
                        articleArticle.onClickListener.onItemClicked(articleArticle.id, adapterPosition)
                    }
                }
            }

            /**
             * Does nothing when values is null. The selected row gets the bar background color.
             * Other rows get 0, which is fully transparent, so a recycled row loses an earlier
             * highlight.
             */
            private fun adjustItemColorsToReadingOptions(values: ReaderSettingsValues?, selected: Boolean) {
                values?.let {
                    val context = itemBinding.root.context
                    val foregroundColor = it.displayMode.getColor(DisplayMode.ColorType.foregroundColor , context)
                    val selectedBackgroundColor = it.displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, context)
                    itemBinding.root.setBackgroundColor(
                        if (selected) selectedBackgroundColor else 0)

                    itemBinding.articleTitle.setTextColor(foregroundColor)
                    itemBinding.sectionAndPage.setTextColor(
                        it.displayMode.getColor(DisplayMode.ColorType.articleListItemSectionTextColor, context)
                    )
                    // The divider takes the foreground color passed through ColorUtils.setAlpha
                    // with 0.2f, so it follows the display mode.
                    itemBinding.divider.setBackgroundColor(ColorUtils.setAlpha(foregroundColor, 0.2f))
                    itemBinding.selectionIndicator.setBackgroundColor(
                        it.displayMode.getColor(DisplayMode.ColorType.articleListItemSelectionIndicatorColor, context)
                    )
                }
            }
        }
    }

    /**
     * Each cast matches because getItemViewType gave this position the view type that
     * onCreateViewHolder turned into this holder class.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = listItems[position]
        if (item is ArticleListItemArticle) {
            (holder as ItemViewHolder.ArticleViewHolder).bind(item, readerSettingsValues)
        } else if (item is ArticleListItemSummary) {
            (holder as ItemViewHolder.SummaryViewHolder).bind(item, readerSettingsValues)
        }
    }

    /**
     * Any view type other than the two ViewType constants throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            ViewType.ARTICLE -> {
                val binding = ItemReaderArticleListArticleBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder.ArticleViewHolder(binding, boldFont, regularFont)
            }
            ViewType.SUMMARY -> {
                val binding = ItemReaderArticleListSummaryBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder.SummaryViewHolder(binding, boldFont, regularFont)
            }
            else -> throw IllegalStateException("Adapter does not support this type of view")
        }
    }

    override fun getItemCount(): Int = listItems.size

    /**
     * The when covers every subtype of the sealed ArticleListItem, so adding a subtype forces a
     * new branch here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (listItems[position]) {
            is ArticleListItemArticle -> ViewType.ARTICLE
            is ArticleListItemSummary -> ViewType.SUMMARY
        }
    }

    /**
     * Swaps the list reference. With withNotify false the caller signals changes itself, for
     * example through setSelectedItemIndex. With true, every row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(listItems: List<ArticleListItem>, withNotify: Boolean) {
        this.listItems = listItems
        if (withNotify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only stores the value and rebinds no rows, so the caller must notify before the new colors
     * show.
     */
    fun setRenderSettingsValues(readerSettingsValues: ReaderSettingsValues?) {
        this.readerSettingsValues = readerSettingsValues
    }

    /**
     * Rebinds just two rows; for example, previous 3 and selected 5 call notifyItemChanged(3) and
     * then notifyItemChanged(5). The bold title and highlight come from each item's isSelected, so
     * the list must already hold the updated items, for example from setItems with withNotify
     * false.
     */
    fun setSelectedItemIndex(selectedIndex: Int, previousIndex: Int) {
        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }
}
