/*
 * Builds a start-page section that shows a two-column grid of articles, styled entirely from the
 * ArticlesParams colours. create() inflates the layout, fills in the header and description, and
 * wires an adapter whose play and open callbacks go to a per-component ViewModel, then observes
 * that model's UI state. The section is visible only while the state is Success, whose map values
 * become the grid items; any other state hides it. The other StartPageProgressComponent hooks do
 * nothing, so all later updates arrive through that observer.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager

import se.synenia.domain.model.startpage.ArticlesParams
import se.synenia.media.reader.ArticlesStartPageComponentItemDecoration
import se.synenia.media.reader.R
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.databinding.StartPageComponentArticlesBinding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.utils.parsedArticleBackgroundColor
import se.synenia.media.reader.utils.parsedArticleExcerptTextColor
import se.synenia.media.reader.utils.parsedArticleHeadingTextColor
import se.synenia.media.reader.utils.parsedArticleImageBackgroundColor
import se.synenia.media.reader.utils.parsedArticleLabelTextColor
import se.synenia.media.reader.utils.parsedBackgroundColor
import se.synenia.media.reader.utils.parsedDescriptionTextColor
import se.synenia.media.reader.utils.parsedHeaderTextColor
import se.synenia.media.reader.utils.parsedPlayIconColor
import se.synenia.media.reader.utils.parsedQueueIconColor

class ArticlesStartPageComponent(
    private val componentId: Int,
    private val params: ArticlesParams
) : StartPageProgressComponent() {

    /**
     * Runs only while the header is empty. The "title" fetcher joins the cached names of
     * params.titles with ", ", so names News and Sport give "News, Sport"; make is given
     * params.header and the header's setText as its target.
     */
    private fun setHeaderText(binding: StartPageComponentArticlesBinding) {
        if (binding.header.text.isNullOrEmpty()) {
            CustomStringBuilder()
                .addFetcher("title") { callback ->
                    val titleIds = params.titles
                    val builder = StringBuilder()
                    var sep = ""
                    for (titleId in titleIds) {
                        // Leave the header unresolved while any title is missing from the cache
                        val title = TitleCache.getTitle(titleId) ?: return@addFetcher
                        builder.append(sep).append(title.name)
                        sep = ", "
                    }
                    callback.onFetched(builder.toString())
                }
                .make(params.header, false, binding.header::setText)
        }
    }

    override fun create(
        context: Context,
        parent: ViewGroup,
        startPageView: StartPageView,
        savedInstanceState: Bundle?,
        keyPrefix: String?
    ): View {
        // Both interfaces are needed: ViewModelProvider takes the store owner and observe takes
        // the lifecycle owner. If either is missing, error throws an IllegalStateException.
        if (context !is ViewModelStoreOwner || context !is LifecycleOwner)
            error("ArticleStartPageComponent must be used within context of LifecycleOwner")
        // Keying by componentId gives each component its own model in the shared store, and the
        // same model is returned for the same id on later create calls.
        val model = ViewModelProvider(context).get(
            componentId.toString(),
            ArticlesStartPageComponentViewModel::class.java
        )
        val binding = StartPageComponentArticlesBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        // Styling
        binding.root.setBackgroundColor(params.parsedBackgroundColor())
        binding.header.setTextColor(params.parsedHeaderTextColor())
        setHeaderText(binding)
        // A null or empty description sets the view to GONE, so it takes no space in the layout.
        if (params.description.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.visibility = View.VISIBLE
            binding.description.setTextColor(params.parsedDescriptionTextColor())
            binding.description.text = params.description
        }

        // Setup lists
        val spanCount = 2
        binding.articlesList.layoutManager = GridLayoutManager(context, spanCount)
        // The adapter's callbacks are bound to the model, so play and open clicks reach it
        // directly.
        val adapter = ArticlesStartPageComponentAdapter(
            ArticlesStartPageComponentAdapter.ItemStyleParameters(
                backgroundColor = params.parsedArticleBackgroundColor(),
                imageBackgroundColor = params.parsedArticleImageBackgroundColor(),
                labelTextColor = params.parsedArticleLabelTextColor(),
                headingTextColor = params.parsedArticleHeadingTextColor(),
                excerptTextColor = params.parsedArticleExcerptTextColor(),
                playButtonColor = params.parsedPlayIconColor(),
                queueButtonColor = params.parsedQueueIconColor(),
                showAudioPlayAndQueue = params.showAudioPlayAndQueue
            ),
            model::playArticleClicked,
            model::openArticleClicked
        )
        binding.articlesList.adapter = adapter
        binding.articlesList.addItemDecoration(
            ArticlesStartPageComponentItemDecoration(
                context.resources.getDimensionPixelOffset(R.dimen.start_page_component_articles_grid_spacing)
            )
        )
        binding.articlesList.itemAnimator = PreviewItemAnimator()

        // init receives the same id that serves as the ViewModel key.
        model.init(componentId)

        // The context acts as the lifecycle owner, so updates stop when it is no longer active.
        // Map values are submitted in the map's iteration order.
        model.uiState().observe(context) {
            if (it is ArticlesStartPageComponentUiState.Success) {
                binding.root.visibility = View.VISIBLE
                adapter.submitList(it.articleItemData.values.toList())
            } else {
                binding.root.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * These hooks and shouldAddToScrollView have fixed behaviour: the content is driven only by
     * the observer set up in create, and false is returned for every instance.
     */
    override fun hidePlaceholder() {
        // no-op
    }

    override fun invalidate() {
        // no-op
    }

    override fun setupContent() {
        // no-op
    }

    override fun onDestroyEntry() {
        // no-op
    }

    override fun onSaveInstanceState(outState: Bundle, keyPrefix: String) {
        // no-op
    }

    override fun onDestroyView() {
        // no-op
    }

    override fun shouldAddToScrollView(): Boolean {
        return false
    }
}
