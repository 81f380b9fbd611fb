/*
 * Shows play/pause and queue buttons for one article's audio in the reader and keeps the
 * play/pause button in step with the shared player. A subscription to
 * PlayerStateHolder.playerUpdates starts at construction and lives apart from the view: recycle
 * disposes it and restore opens a new one. Clicking play/pause shows a loading view and asks the
 * player to pause or start. The next player update hides the loading view and sets the button's
 * activated state, which the tint list from applyValues turns into a color.
 */
package se.synenia.media.reader.model.articlereader

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.media.reader.audio.PlaybackDetails
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.databinding.ReaderArticleAudioControlBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.reader.Reader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions

class FragmentAudioControl(
    private val issue: Issue,
    private val article: Article
) : DocumentFragment(), RecyclableFragment {

    /**
     * Null until getView runs; the other methods skip their view work while it is null.
     */
    var binding: ReaderArticleAudioControlBinding? = null
    var playerDisposable: Disposable = Disposable.empty()

    /**
     * Because the subscription starts here, updates can arrive before getView creates a binding,
     * and those are dropped rather than queued.
     */
    init {
        readable = false
        subscribeToPlayerUpdates()
    }

    private fun subscribeToPlayerUpdates() {
        // Disposing the previous subscription first keeps at most one active, so calling restore
        // twice does not subscribe twice.
        playerDisposable.dispose()
        playerDisposable = PlayerStateHolder.playerUpdates
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ playbackDetails: PlaybackDetails ->
                binding?.let { binding ->
                    binding.loadingView.visibility = View.GONE
                    binding.audioPlayPause.visibility = View.VISIBLE
                    // Activated means the player is playing this issue and article. It selects the
                    // pause branch in handlePlayPause and the active tint.
                    binding.audioPlayPause.isActivated =
                        playbackDetails.isPlayingSame(issue, article.id)
                }
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    }

    override fun getView(context: Context): View {
        // The binding is reused only for the same Context instance. A different context inflates a
        // new binding, drops the old one and attaches the listeners again.
        if (binding?.root?.context == context) {
            return binding!!.root
        }
        binding = ReaderArticleAudioControlBinding.inflate(LayoutInflater.from(context)).apply {
            audioPlayPause.setOnClickListener(this@FragmentAudioControl::handlePlayPause)
            // The queue button only toggles its own activated state
            audioQueue.setOnClickListener { view -> view.isActivated = !view.isActivated }
        }
        return binding!!.root
    }

    /**
     * The button stays hidden behind the loading view until the next player update shows it again;
     * if no update arrives, it stays hidden.
     */
    private fun handlePlayPause(view: View) {
        binding?.run {
            loadingView.visibility = View.VISIBLE
            view.visibility = View.GONE
        }
        if (view.isActivated) {
            PlayerStateHolder.pause()
        } else {
            PlayerStateHolder.startOrResume(issue, article)
        }
    }

    override fun setParagraphSpacing(context: Context?, topMargin: Int, bottomMargin: Int) {
        // Only the top margin goes on the root and only the bottom margin on the audio container.
        // Reassigning layoutParams requests a new layout, and views without margin params keep
        // their margins.
        binding?.let { binding ->
            with(binding.root) {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        this.topMargin = topMargin
                    }
                }
            }
            binding.audioContainer?.run {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        this.bottomMargin = bottomMargin
                    }
                }
            }
        }
    }

    override fun applyValues(
        context: Context?,
        values: ReaderSettingsValues?,
        callback: OnTextViewCallback?
    ) {
        binding?.run {
            val container = root
            values?.run {
                // With TTS enabled the audio buttons are hidden, but the root stays, so its
                // margins still apply.
                audioContainer.visibility = if (isTtsEnabled) View.GONE else View.VISIBLE
                val defaultColor = displayMode.getColor(
                    DisplayMode.ColorType.articleAudioDefaultColor,
                    container.context
                )
                val activeColor = displayMode.getColor(
                    DisplayMode.ColorType.articleAudioActiveColor,
                    container.context
                )
                // A state list uses its first matching entry, so the activated entry must come
                // before the empty catch-all. An activated button gets activeColor, and any other
                // button gets defaultColor.
                val tintList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_activated), intArrayOf()),
                    intArrayOf(activeColor, defaultColor)
                )
                audioPlayPause.imageTintList = tintList
                audioQueue.imageTintList = tintList
            }
        }
        super.applyValues(context, values, callback)
    }

    override fun recycle() {
        playerDisposable.dispose()
    }

    override fun restore() {
        subscribeToPlayerUpdates()
    }

    override fun forEachTextView(context: Context?, callback: OnTextViewCallback?) {
        // We don't have any text!
    }

    /**
     * Only the root is reported as a margin view, under index 0, and only after getView has
     * created it.
     */
    override fun forEachMarginView(context: Context?, callback: OnMarginViewCallback?) {
        binding?.root?.let { root -> callback?.onView(0, root) }
    }

    override fun initTextViews(context: Context?, reader: Reader?) {
        super.initTextViews(context, reader)
    }
}
