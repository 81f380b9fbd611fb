/*
 * Shows a mixed list of archive and search rows in a RecyclerView: issues, articles, replica hits,
 * headers, loading and retry rows, title overviews, big titles and collapsible text. Clicks on
 * rows become PublicationPreviewActions values that are pushed into one PublishSubject, and
 * callers observe them through actionStream or the filtered streams. setItems diffs the new list
 * against the current one, dispatches the changes and then replaces the backing list.
 * getItemViewType picks a view-type constant per item class, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder casts the item to what that holder expects and wires its
 * callbacks.
 */
package se.synenia.media.reader.screens.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemArchiveRetryBinding
import se.synenia.media.reader.databinding.ItemBigTitleBinding
import se.synenia.media.reader.databinding.ItemCollapsibleTextBinding
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.CollapsibleTextItem
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.adapter.viewholder.ArticleViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.HeaderViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.LoadingViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.RetryViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener
import se.synenia.media.reader.screens.archive.adapter.viewholder.BigTitleViewHolder
import se.synenia.media.reader.screens.archive.adapter.viewholder.CollapsibleTextViewHolder
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class PublicationPreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Backing list that every position refers to; setItems is the only place that changes it.
   */
  private val items = mutableListOf<PublicationPreviewAdapterItem>()

  /**
   * Every event the adapter can emit, modelled as a sealed interface so that subscribers can match
   * on it exhaustively.
   */
  sealed interface PublicationPreviewActions {
    object RetryClickAction : PublicationPreviewActions
    object OpenMyContentClickAction : PublicationPreviewActions
    data class OpenIssue(val item: PublicationPreviewBrowsableItem) : PublicationPreviewActions
    data class OpenArticle(val issueIdentifier: IssueIdentifier, val articleId: Int) :
        PublicationPreviewActions
    data class OpenReplicaSpreadAction(
        val issueIdentifier: IssueIdentifier,
        val pageNo: Int,
        val spreadId: Int,
        val searchBoxes: ReplicaSearchBoxes
    ) : PublicationPreviewActions
    data class DownloadClickAction(val item: PublicationPreviewBrowsableItem) : PublicationPreviewActions
    data class DeleteClickAction(val item: RemovableItem) : PublicationPreviewActions
    data class TitleOverviewClickedAction(val titleId: Int) : PublicationPreviewActions
    // The token is passed through untouched from the holder's icon callback or from a
    // BigTitleItem's icon.
    data class IconClickedAction(val itemId: Long, val token: Any): PublicationPreviewActions
    data class CollapseTextClickAction(val item: CollapsibleTextItem, val collapse: Boolean) :
        PublicationPreviewActions
  }
  // All item actions are pushed into this subject; the streams below expose it, optionally filtered by type.
  private val actionSubject = PublishSubject.create<PublicationPreviewActions>()
  /**
   * hide() stops subscribers from casting back to the subject and pushing events in. A
   * PublishSubject does not replay, so a subscriber only gets clicks made after it subscribes.
   */
  val actionStream: Observable<PublicationPreviewActions> = actionSubject.hide()
  @JvmField
  val retryClickStream = actionSubject.hide().ofType(PublicationPreviewActions.RetryClickAction::class.java)
  @JvmField
  val myContentStream = actionSubject.hide().ofType(PublicationPreviewActions.OpenMyContentClickAction::class.java)
  val collapseClickStream = actionSubject.hide().ofType(PublicationPreviewActions.CollapseTextClickAction::class.java)

  /**
   * Created once and shared by every IssueViewHolder, so binding does not allocate new listeners.
   */
  private val downloadClickListener = ItemClickListener<PublicationPreviewBrowsableItem> {
    actionSubject.onNext(PublicationPreviewActions.DownloadClickAction(it))
  }
  private val deleteClickListener = ItemClickListener<RemovableItem> {
    actionSubject.onNext(PublicationPreviewActions.DeleteClickAction(it))
  }

  companion object {
    /**
     * Each constant must be distinct and must be mapped the same way in getItemViewType and
     * onCreateViewHolder, or bound items get cast to the wrong type.
     */
    const val VIEW_TYPE_ISSUE = 1
    const val VIEW_TYPE_ARTICLE = 2
    const val VIEW_TYPE_REPLICA = 3
    const val VIEW_TYPE_HEADER= 4
    const val VIEW_TYPE_LOADING = 5
    const val VIEW_TYPE_RETRY= 6
    const val VIEW_TYPE_TITLE_OVERVIEW = 7
    const val VIEW_TYPE_BIG_TITLE = 8
    const val VIEW_TYPE_COLLAPSIBLE_TEXT = 9
  }

  fun setItems(items: List<PublicationPreviewAdapterItem>?) {
    // The diff is computed against the current contents, so it has to run before the list is
    // cleared below.
    val diff = SearchArchiveDiffUtil(items, this.items)
    DiffUtil.calculateDiff(diff).dispatchUpdatesTo(this)
    this.items.clear()
    // The !! means a null list is not accepted.
    this.items.addAll(items!!)
  }

  override fun getItemCount(): Int = items.size

  /**
   * RecyclerView only uses this id when stable ids are enabled. The BigTitle icon action also
   * reuses it.
   */
  override fun getItemId(position: Int): Long = items[position].getId()

  override fun getItemViewType(position: Int): Int {
    // Used as an expression without an else branch, so this compiles only while it covers every
    // item type; adding a new item type forces a new branch here.
    return when (val item = items[position]) {
      is IssueArchiveItem -> VIEW_TYPE_ISSUE
      is SearchArticleItem -> VIEW_TYPE_ARTICLE
      is SearchReplicaItem-> VIEW_TYPE_REPLICA
      is HeaderArchiveItem -> VIEW_TYPE_HEADER
      is LoadingArchiveItem -> VIEW_TYPE_LOADING
      is RetryArchiveItem -> VIEW_TYPE_RETRY
      is TitleOverviewItem -> VIEW_TYPE_TITLE_OVERVIEW
      is BigTitleItem -> VIEW_TYPE_BIG_TITLE
      is CollapsibleTextItem -> VIEW_TYPE_COLLAPSIBLE_TEXT
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The casts below assume the holder was created for this item's view type. LoadingViewHolder
    // and UnknownViewHolder match no branch and get nothing bound.
    val item = items[position]
    when(holder) {
      is IssueViewHolder -> {
        holder.bind((item as IssueArchiveItem), {
          // OpenIssue needs a non-null item, so a null from the holder's callback throws here.
          actionSubject.onNext(PublicationPreviewActions.OpenIssue(it!!))
        }, downloadClickListener, deleteClickListener)
      }
      is ArticleViewHolder -> {
        holder.bind((item as SearchArticleItem)) {
          actionSubject.onNext(PublicationPreviewActions.OpenArticle(it.getIssueIdentifier(), it.articleId))
        }
      }
      is ReplicaViewHolder -> {
        holder.bind((item as SearchReplicaItem)) {
          actionSubject.onNext(PublicationPreviewActions.OpenReplicaSpreadAction(it.getIssueIdentifier(), it.pageNo, it.spreadId, it.replicaSearchBoxes))
        }
      }
      is HeaderViewHolder -> {
        holder.bind((item as HeaderArchiveItem).headerString)
      }
      is RetryViewHolder -> {
        holder.bind {
          actionSubject.onNext(PublicationPreviewActions.RetryClickAction)
        }
      }
      is TitlesOverviewItemViewHolder -> {
        // Both callbacks only forward their arguments into the matching action.
        holder.bind(
            model = (item as TitleOverviewItem),
            iconOnClick = { itemId, token -> actionSubject.onNext(PublicationPreviewActions.IconClickedAction(itemId, token)) },
            onClick = { titleId -> actionSubject.onNext(PublicationPreviewActions.TitleOverviewClickedAction(titleId)) }
        )
      }
      is BigTitleViewHolder -> {
        // The cast smart-casts item to BigTitleItem for the rest of this branch.
        item as BigTitleItem
        // With no icon on the item, the holder gets null IconData. Otherwise, a tap emits
        // IconClickedAction carrying this item's id and the icon's token.
        holder.bind(
          title = item.text,
          iconData = item.icon?.let { icon -> BigTitleViewHolder.IconData(icon.icon, icon.iconContentDescription, {actionSubject.onNext(PublicationPreviewActions.IconClickedAction(item.getId(), icon.token))}) })
      }
      is CollapsibleTextViewHolder -> {
        item as CollapsibleTextItem
        // rows is passed as the line count used by the holder.
        holder.bind(
            text = item.text,
            lineCount = item.rows,
            isCollapsed = item.isCollapsed
        ) {
          // Emits the opposite of the current state. The adapter never changes isCollapsed itself;
          // the row only changes when a new list arrives through setItems.
          actionSubject.onNext(PublicationPreviewActions.CollapseTextClickAction(item, !item.isCollapsed))
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Inflating with the parent but without attaching gives the view layout params from the
    // parent, which setFullSpan relies on.
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      VIEW_TYPE_ISSUE -> {
        val view = inflater.inflate(R.layout.item_archive_issue, parent, false)
        IssueViewHolder(view)
      }
      VIEW_TYPE_ARTICLE -> {
        val view = inflater.inflate(R.layout.item_archive_article, parent, false)
        ArticleViewHolder(view)
      }
      VIEW_TYPE_REPLICA -> {
        val view = inflater.inflate(R.layout.item_archive_replica, parent, false)
        ReplicaViewHolder(view)
      }
      VIEW_TYPE_HEADER -> {
        val view = inflater.inflate(R.layout.item_archive_header, parent, false)
        // Headers, loading and retry rows, big titles and collapsible text span every column of a
        // staggered grid. Issues, articles, replicas and title overviews take a single cell.
        setFullSpan(view)
        HeaderViewHolder(view)
      }
      VIEW_TYPE_LOADING -> {
        val view = inflater.inflate(R.layout.item_archive_loading, parent, false)
        setFullSpan(view)
        LoadingViewHolder(view)
      }
      VIEW_TYPE_RETRY -> {
        val binding = ItemArchiveRetryBinding.inflate(inflater, parent, false)
        setFullSpan(binding.root)
        RetryViewHolder(binding)
      }
      VIEW_TYPE_TITLE_OVERVIEW -> {
        val binding = ItemTitlesPreviewBinding.inflate(inflater, parent, false)
        TitlesOverviewItemViewHolder(binding)
      }
      VIEW_TYPE_BIG_TITLE -> {
        val binding = ItemBigTitleBinding.inflate(inflater, parent, false)
        setFullSpan(binding.root)
        BigTitleViewHolder(binding)
      }
      VIEW_TYPE_COLLAPSIBLE_TEXT -> {
        val binding = ItemCollapsibleTextBinding.inflate(inflater, parent, false)
        setFullSpan(binding.root)
        CollapsibleTextViewHolder(binding)
      }
      else -> {
        val view = inflater.inflate(R.layout.item_archive_unknown, parent, false)
        UnknownViewHolder(view)
      }
    }
  }

  /**
   * Under a layout manager other than StaggeredGridLayoutManager, the as? cast yields null and
   * nothing changes.
   */
  private fun setFullSpan(view: View) {
    (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
  }

  /**
   * Holds the fallback view only; onBindViewHolder binds nothing to it.
   */
  class UnknownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
