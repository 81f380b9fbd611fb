/*
 * A MotionLayout-based audio player bar that animates between minimized and maximized layouts,
 * with separate states for portrait and landscape. The host pushes playback state through
 * onUiStateChanged as an AudioPlayerModel. That model is kept as currentModel and drives the
 * title, subtitle, cover image, seek bar and status bar color animator. Host callbacks are wired
 * through the setOn… methods. TransitionListener turns MotionLayout callbacks into the
 * start/complete helpers, which restyle elevation, colors, icons and cover for the target state.
 * onTransitionChange blends the background and status bar color with the transition's progress.
 */
package se.synenia.media.reader.audio

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.annotation.ColorRes
import androidx.constraintlayout.motion.widget.MotionLayout
import com.bumptech.glide.Glide
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import se.synenia.media.reader.R
import se.synenia.media.reader.base.generic.extension.formatAudioDuration
import se.synenia.media.reader.base.generic.extension.formatSecondsShort
import se.synenia.media.reader.base.generic.extension.toResolvedColor
import se.synenia.media.reader.base.ui.animation.StatusBarColorAnimator
import se.synenia.media.reader.base.ui.drawable.MaterialFillShapeDrawable
import se.synenia.media.reader.databinding.AudioPlayerBinding
import se.synenia.media.reader.drawable.TopBottomGradientTransformation
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.shape.RoundedCornerTreatment
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import androidx.core.content.ContextCompat
import timber.log.Timber
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import androidx.core.os.LocaleListCompat
import com.google.android.material.shape.ShapeAppearanceModel
import unnamed.SizedDrawable
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.view.WindowInsetsCompat

class AudioPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * A snapshot pushed by the host. timeRemaining is already formatted and appears only in the
     * minimized subtitle. duration and position feed the seek bar max and progress, with null
     * treated as 0. A null statusBarColor falls back to the window's current status bar color.
     */
    data class AudioPlayerModel(
        val articleName: String,
        val publicationName: String,
        val sectionName: String,
        val isPlaying: Boolean,
        val isVisible: Boolean,
        val timeRemaining: String,
        val articleThumbnail: IssueMediaThumbnail?,
        val currentlyPlayingArticleId: Int?,
        val duration: Int? = null,
        val position: Int? = null,
        val statusBarColor: Int? = null
    )

    companion object {

        /**
         * These four predicates classify a MotionLayout constraint-set id. Any id outside the four
         * known states makes all of them false, so isMinimized() and isMaximized() can both be
         * false at once.
         */
        private fun Int.isStateLandscape() =
            this == R.id.audio_player_landscape_minimized || this == R.id.audio_player_landscape_maximized

        private fun Int.isStateMaximized() =
            this == R.id.audio_player_portrait_maximized || this == R.id.audio_player_landscape_maximized

        private fun Int.isStateMinimized() =
            this == R.id.audio_player_portrait_minimized || this == R.id.audio_player_landscape_minimized

        private fun Int.isStatePortrait() =
            this == R.id.audio_player_portrait_minimized || this == R.id.audio_player_portrait_maximized

        /**
         * Any orientation other than landscape, including null, maps to the portrait pair.
         * Example: (ORIENTATION_LANDSCAPE, false) gives (landscape_min_to_max,
         * landscape_minimized). Both orientations use a min-to-max transition, so the start state
         * is always the minimized one.
         */
        private fun getTransitionAndState(orientation: Int?, maximized: Boolean): Pair<Int, Int> =
            when {
                orientation != Configuration.ORIENTATION_LANDSCAPE -> Pair(
                    R.id.audio_player_transition_portrait_min_to_max, if (maximized) {
                        R.id.audio_player_portrait_maximized
                    } else {
                        R.id.audio_player_portrait_minimized
                    }
                )
                maximized -> Pair(
                    R.id.audio_player_transition_landscape_min_to_max,
                    R.id.audio_player_landscape_maximized
                )
                else -> Pair(
                    R.id.audio_player_transition_landscape_min_to_max,
                    R.id.audio_player_landscape_minimized
                )
            }
    }

    /**
     * Assigned in onFinishInflate. Any method that touches views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AudioPlayerBinding
    /**
     * Holds the last model given to onUiStateChanged. While it is null, the cover and subtitle
     * refreshes in the transition helpers are skipped.
     */
    private var currentModel: AudioPlayerModel? = null

    /**
     * Set by animateAppear and animateHide as soon as the animation starts, not when it ends.
     * resetUiState reads it.
     */
    var isHiddenByAnimation = false
    /**
     * A Configuration orientation constant, seeded in onFinishInflate and compared in
     * onConfigurationChanged to detect rotation.
     */
    var orientation: Int? = null

    /**
     * Built with the model's status bar color as origin and the theme background as the second
     * color. Its fraction is driven to 1 when maximized and 0 when minimized, and null means no
     * status bar animation.
     */
    private var statusBarColorAnimator: StatusBarColorAnimator? = null

    /**
     * Theme colors are resolved once at construction and replaced by applyThemeColor. They style
     * the minimized state.
     */
    private var currentForegroundColor: Int =
        R.color.normal_theme_mini_audio_player_foreground.toResolvedColor(context)
    private var currentBackgroundColor: Int =
        R.color.normal_theme_mini_audio_player_background.toResolvedColor(context)

    /**
     * The maximized styling uses these fixed colors whatever the theme is.
     */
    private val maximizedBackgroundColor = Color.BLACK
    private val maximizedForegroundColor = Color.WHITE
    private val maximizedSubtitleColor = R.color.audio_player_maxi_subtitle_color.toResolvedColor(context)

    /**
     * The mini placeholder is rebuilt by applyThemeColor so its tint follows the theme. The maxi
     * placeholder is only built here.
     */
    private var placeholderDrawableMini = buildPlaceholderDrawableMini()
    private var placeholderDrawableMaxi = buildPlaceholderDrawableMaxi()

    private val coverGradientTransformation by lazy { TopBottomGradientTransformation() }

    /**
     * The rounded-corner background carries two fill colors: the theme background and black. Its
     * interpolation is set to 1 when minimized and 0 when maximized, and blended in between during
     * transitions.
     */
    private fun buildBackgroundDrawable(): MaterialFillShapeDrawable {
        val cornerRadius =
            resources.getDimensionPixelSize(R.dimen.audio_player_mini_background_corner_radius).toFloat()
        // The same corner treatment is used for all four corners
        val corner = RoundedCornerTreatment()
        val shapeBuilder = ShapeAppearanceModel.builder()
        shapeBuilder.setTopLeftCorner(corner)
        shapeBuilder.setTopRightCorner(corner)
        shapeBuilder.setBottomRightCorner(corner)
        shapeBuilder.setBottomLeftCorner(corner)
        shapeBuilder.setAllCornerSizes(cornerRadius)
        return MaterialFillShapeDrawable(shapeBuilder.build()).apply {
            setFillColor(currentBackgroundColor, maximizedBackgroundColor)
        }
    }

    /**
     * Loads the headphones icon untinted, wrapped at the maxi placeholder size. Returns null if
     * the drawable can't be loaded.
     */
    private fun buildPlaceholderDrawableMaxi(): Drawable? {
        val maxiCoverSize =
            context.resources.getDimensionPixelSize(R.dimen.audio_player_maxi_cover_placeholder_size)

        return ContextCompat.getDrawable(context, R.drawable.ic_audio_headphones)
            ?.let { SizedDrawable(it, maxiCoverSize, maxiCoverSize) }
    }

    /**
     * Uses the same icon and size as the maxi placeholder, but tinted with the current foreground
     * color. mutate() keeps the tint from changing other users of the same drawable resource.
     */
    private fun buildPlaceholderDrawableMini(): Drawable? {
        val maxiCoverSize =
            context.resources.getDimensionPixelSize(R.dimen.audio_player_maxi_cover_placeholder_size)

        return ContextCompat.getDrawable(context, R.drawable.ic_audio_headphones)
            ?.mutate()
            ?.apply {
                setTint(currentForegroundColor)
            }
            ?.let { SizedDrawable(it, maxiCoverSize, maxiCoverSize) }
    }

    /**
     * Lazily created; its first access is in onFinishInflate, where it becomes the background
     * view's drawable.
     */
    private val backgroundDrawable: MaterialFillShapeDrawable by lazy { buildBackgroundDrawable() }

    /**
     * Computed on the first maximized cover load and cached for the life of the view.
     */
    private val coverWidthMax: Int by lazy { getCoverImageMaxSize() }

    /**
     * Applied as translationZ while maximized or moving toward maximized, and reset to 0 for
     * minimized.
     */
    private val maxiElevation: Float by lazy {
        resources.getDimensionPixelOffset(R.dimen.audio_player_maxi_elevation).toFloat()
    }

    /**
     * One listener instance is installed on the seek bar in onFinishInflate. setOnSeekToListener
     * only swaps its callback.
     */
    private val seekListener = SeekBarListener()

    /** Returns the shorter side of the maximum window bounds of the hosting activity. */
    private fun getCoverImageMaxSize(): Int {
        // The view's context must be an Activity itself; otherwise this cast throws
        // ClassCastException.
        val activity = context as Activity
        // On API 30 and above, uses the activity's maximum window bounds; below that, uses the
        // display's real size. Example: a 1080x2400 display gives 1080.
        val bounds: Rect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (ContextCompat.getSystemService(activity, WindowManager::class.java) as WindowManager).maximumWindowMetrics.bounds
        } else {
            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            Rect(0, 0, point.x, point.y)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsCompat.toWindowInsetsCompat((ContextCompat.getSystemService(activity, WindowManager::class.java) as WindowManager).currentWindowMetrics.windowInsets)
        } else {
            WindowInsetsCompat.Builder().build()
        }
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        // The require checks throw IllegalArgumentException if the bounds are inverted.
        require(left <= right) {
            "Left must be less than or equal to right, left: $left, right: $right"
        }
        require(top <= bottom) {
            "top must be less than or equal to bottom, top: $top, bottom: $bottom"
        }
        val rect = Rect(left, top, right, bottom)
        return min(rect.width(), rect.height())
    }

    /**
     * Loads the thumbnail into the cover view with a 60000 ms HTTP timeout and the placeholder for
     * the target size. portrait defaults to the current state when the call is made.
     */
    private fun loadCoverImageWithGradient(
        thumbnail: IssueMediaThumbnail,
        maximized: Boolean = false,
        portrait: Boolean = isPortrait()
    ) {
        Glide.with(context)
            .load(thumbnail)
            .set(HttpGlideUrlLoader.TIMEOUT, 60000)
            .placeholder(if (maximized) placeholderDrawableMaxi else placeholderDrawableMini)
            .run {
                // A maximized load requests a square of coverWidthMax pixels; a minimized load
                // keeps Glide's default sizing.
                if (maximized) {
                    val maxSize = coverWidthMax
                    override(maxSize, maxSize)
                } else {
                    this
                }
            }
            .run {
                // Maximized portrait fits the image and adds the top/bottom gradient. Maximized
                // landscape and any minimized load use centerCrop with no gradient.
                if (maximized) {
                    if (portrait) {
                        fitCenter().transform(
                            coverGradientTransformation
                        )
                    } else {
                        centerCrop()
                    }
                } else {
                    centerCrop()
                }
            }
            .into(binding.audioPlayerCoverImage)
    }

    /**
     * Each setter replaces the previous callback for its button.
     */
    fun setOnCloseButtonClicked(closeButtonClicked: () -> Unit) {
        binding.audioCloseButton.setOnClickListener { closeButtonClicked() }
    }

    fun setOnControlButtonClicked(controlButtonClicked: () -> Unit) {
        binding.controlButton.setOnClickListener {
            // The control button is swapped for the loading view until the next onUiStateChanged
            // call restores it.
            binding.controlButton.visibility = View.GONE
            binding.audioMiniLoadingView.visibility = View.VISIBLE
            // The host callback runs after the swap, so a button press always shows the loading
            // view first.
            controlButtonClicked()
        }
    }

    fun setOnNextClicked(onNextListener: () -> Unit) {
        binding.audioPlayerMaxiNext.setOnClickListener { onNextListener() }
    }

    fun setOnPreviousClicked(onPreviousListener: () -> Unit) {
        binding.audioPlayerMaxiPrevious.setOnClickListener { onPreviousListener() }
    }

    /**
     * Fires only when the user releases the thumb, with the final progress. Programmatic progress
     * changes don't call it.
     */
    fun setOnSeekToListener(seekToListener: (progress: Int) -> Unit) {
        seekListener.userProgressChangeListener = seekToListener
    }

    fun setOnSkipBackClicked(skipBackListener: () -> Unit) {
        binding.audioPlayerMaxiSkipBack.setOnClickListener { skipBackListener() }
    }

    fun setOnSkipForwardClicked(skipForwardListener: () -> Unit) {
        binding.audioPlayerMaxiSkipForward.setOnClickListener { skipForwardListener() }
    }

    /**
     * Formats the subtitle in the first configured locale, falling back to the default locale, and
     * uppercases it.
     */
    private fun updateSubtitle(model: AudioPlayerModel) {
        val config = resources.configuration
        val localeList =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleListCompat.wrap(config.locales)
            } else {
                LocaleListCompat.create(config.locale)
            }
        val locale = localeList.get(0) ?: Locale.getDefault()
        var subtitle = ""
        var colorStartIndex = -1
        var colorEndIndex = -1
        // Minimized shows "- <timeRemaining> / <publication>". Every other state, including one
        // matching no known id, builds the maximized form.
        if (isMinimized()) {
            subtitle = "- ${model.timeRemaining} / ${model.publicationName}"
        } else {
            var separator = ""
            with(StringBuilder()) {
                if (model.publicationName.isNotBlank()) {
                    append(model.publicationName)
                    separator = " / "
                }
                // The separator is not appended here but handed to formatAudioDuration. A
                // following section then gets " / " whenever a publication name or duration came
                // first.
                model.duration?.let {
                    append(it.formatAudioDuration(context, separator))
                    separator = " / "
                }
                // Records the section's character range so it can be colored. Example: a blank
                // publication, a null duration and the section "Sport" give "SPORT" with the range
                // 0..5.
                if (model.sectionName.isNotBlank()) {
                    append(separator)
                    colorStartIndex = length
                    append(model.sectionName)
                    colorEndIndex = length
                }
                subtitle = toString()
            }
        }
        subtitle = subtitle.uppercase(locale)
        // If the view already shows this exact text, it isn't set again.
        if (binding.audioPlayerSubtitle.text?.toString() == subtitle) {
            return
        }
        val spannableString: CharSequence =
            if (colorStartIndex in 0..colorEndIndex) {
                SpannableString(subtitle).apply {
                    setSpan(
                        ForegroundColorSpan(maximizedForegroundColor),
                        colorStartIndex,
                        colorEndIndex,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            } else {
                subtitle
            }
        binding.audioPlayerSubtitle.text = spannableString
    }

    /**
     * The scene is loaded on every attach and always starts minimized for the stored orientation,
     * before the superclass attaches.
     */
    override fun onAttachedToWindow() {
        loadLayoutDescription(R.xml.audio_player_scene_unified)
        val transitionAndConstraint = getTransitionAndState(orientation, false)
        setTransition(transitionAndConstraint.first)
        jumpToState(transitionAndConstraint.second)
        super.onAttachedToWindow()
    }

    /**
     * Reacts only to a real orientation change. It keeps maximized or minimized but jumps to the
     * matching state of the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (orientation != newConfig?.orientation) {
            orientation = newConfig?.orientation
            // Read before jumpToState, from the old state id. That is valid because the maximized
            // test covers both orientations.
            val maximized = isMaximized()
            with(getTransitionAndState(orientation, maximized)) {
                setTransition(first)
                jumpToState(second)
            }
            updateTextGravity(maximized)
            currentModel?.let {
                // A null thumbnail forces a fresh load sized for the new orientation.
                updateCoverImage(
                    model = it,
                    thumbnail = null,
                    maximized = maximized
                )
            }
            // Registers the scene's click handlers for the newly jumped-to state.
            attachClickHandlers()
        }
    }

    private fun attachClickHandlers() {
        scene?.let { motionScene ->
            currentState.takeIf { it != -1 }?.let {
                motionScene.addOnClickListeners(this, it)
            }
        }
    }

    /**
     * Final maximized styling: elevation, background and status bar pinned to their maximized
     * ends, maxi icon, white text and a maximized-format subtitle.
     */
    private fun completeTransitionToMaximized() {
        translationZ = maxiElevation
        backgroundDrawable.interpolation = 0f
        statusBarColorAnimator?.setCurrentFraction(1f)
        // Passing null as the previous thumbnail forces a reload with maximized sizing and
        // transforms.
        currentModel?.let { updateCoverImage(it, null, true) }
        binding.controlButton.setImageResource(R.drawable.ic_audio_maxi_player_control)
        binding.articleName.setTextColor(maximizedForegroundColor)
        binding.audioPlayerSubtitle.setTextColor(maximizedSubtitleColor)
        updateTextGravity(true)
        binding.controlButton.setColorFilter(maximizedForegroundColor, PorterDuff.Mode.SRC_IN)
        currentModel?.let(::updateSubtitle)
    }

    /**
     * The mirror of completeTransitionToMaximized, with theme colors, no elevation, the mini icon
     * and the "- remaining / publication" subtitle.
     */
    private fun completeTransitionToMinimized() {
        translationZ = 0f
        backgroundDrawable.interpolation = 1f
        statusBarColorAnimator?.setCurrentFraction(0f)
        currentModel?.let { updateCoverImage(it, null, false) }
        binding.controlButton.setImageResource(R.drawable.ic_audio_mini_player_control)
        binding.articleName.setTextColor(currentForegroundColor)
        binding.audioPlayerSubtitle.setTextColor(currentForegroundColor)
        updateTextGravity(false)
        binding.controlButton.setColorFilter(currentForegroundColor, PorterDuff.Mode.SRC_IN)
        currentModel?.let(::updateSubtitle)

    }

    /**
     * All orientation and size checks read MotionLayout's current state id instead of stored
     * flags.
     */
    private fun isLandscape(): Boolean = getCurrentState().isStateLandscape()

    private fun isMaximized(): Boolean = getCurrentState().isStateMaximized()

    private fun isMinimized(): Boolean = getCurrentState().isStateMinimized()

    private fun isPortrait(): Boolean = getCurrentState().isStatePortrait()

    /**
     * Raises elevation and swaps in the maxi cover and icon as soon as the transition begins.
     * Colors and the subtitle change only on completion.
     */
    private fun startTransitionToMaximized() {
        translationZ = maxiElevation
        currentModel?.let {
            updateCoverImage(
                model = it,
                thumbnail = null,
                maximized = true
            )
        }
        binding.controlButton.setImageResource(R.drawable.ic_audio_maxi_player_control)

    }

    /**
     * Only drops the elevation here. The rest of the minimized styling waits for
     * completeTransitionToMinimized.
     */
    private fun startTransitionToMinimized() {
        translationZ = 0f
    }

    /**
     * thumbnail means the thumbnail already shown. A load starts only when the model's thumbnail
     * differs, compared with equals. The default (the model's own thumbnail) skips the load, and
     * null forces one. If the model or its thumbnail is null, the size-matched placeholder is
     * shown instead.
     */
    private fun updateCoverImage(
        model: AudioPlayerModel?,
        thumbnail: IssueMediaThumbnail? = model?.articleThumbnail,
        maximized: Boolean = isMaximized()
    ) {
        model?.articleThumbnail?.let {
            if (it != thumbnail) {
                loadCoverImageWithGradient(it, maximized)
            }
        } ?: binding.audioPlayerCoverImage.setImageDrawable(if (maximized) placeholderDrawableMaxi else placeholderDrawableMini)
    }

    /**
     * Rebuilds the animator only when the origin color changes. A theme background change alone
     * keeps the old animator.
     */
    private fun updateStatusBarColorAnimator(currentColor: Int?) {
        if (statusBarColorAnimator?.originColor == currentColor) return

        if (currentColor == null) {
            statusBarColorAnimator = null
        } else {
            statusBarColorAnimator =
                StatusBarColorAnimator.ofArgb(context, currentColor, currentBackgroundColor)
        }

    }

    /**
     * Text is centered horizontally only when maximized in landscape, otherwise start-aligned, and
     * always centered vertically.
     */
    private fun updateTextGravity(maximized: Boolean = isMaximized(), landscape: Boolean = isLandscape()) {
        val textAlignment = (if (maximized && landscape) {
            Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.START
        }) or Gravity.CENTER_VERTICAL
        binding.articleName.setGravity(textAlignment)
        binding.audioPlayerSubtitle.setGravity(textAlignment)
    }

    /**
     * Does nothing while maximized. Otherwise it fades in and slides up from its own height over
     * 500 ms.
     */
    fun animateAppear() {
        if (isMaximized()) return
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val transitionAnimator = ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f)
        AnimatorSet().apply {
            playTogether(alphaAnimator, transitionAnimator)
            duration = 500L
            start()
        }
        isHiddenByAnimation = false
    }

    /**
     * The reverse of animateAppear: fades out and slides down by its own height. It also does
     * nothing while maximized.
     */
    fun animateHide() {
        if (isMaximized()) return
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val transitionAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat())
        AnimatorSet().apply {
            playTogether(alphaAnimator, transitionAnimator)
            duration = 500L
            start()
        }
        isHiddenByAnimation = true
    }

    /**
     * Takes color resource ids, not color values. Only the mini placeholder is rebuilt; the maxi
     * placeholder and the maximized colors stay fixed.
     */
    fun applyThemeColor(@ColorRes backgroundColor: Int, @ColorRes foregroundColor: Int) {
        currentForegroundColor = foregroundColor.toResolvedColor(context)
        currentBackgroundColor = backgroundColor.toResolvedColor(context)
        placeholderDrawableMini = buildPlaceholderDrawableMini()
        backgroundDrawable.setFillColor(currentBackgroundColor, maximizedBackgroundColor)
        binding.articleName.setTextColor(currentForegroundColor)
        binding.audioPlayerSubtitle.setTextColor(currentForegroundColor)
        binding.controlButton.setColorFilter(currentForegroundColor, PorterDuff.Mode.SRC_IN)
        binding.audioCloseButton.setColorFilter(currentForegroundColor, PorterDuff.Mode.SRC_IN)

        // The default thumbnail argument equals the model's own, so an existing cover isn't
        // reloaded. Only a missing cover gets the newly tinted placeholder.
        currentModel?.let { updateCoverImage(it) }
    }

    /**
     * Handles a back press by moving to the START state unless the player is minimized.
     *
     * @return whether the back press was handled.
     */
    fun onBackPressed(): Boolean {
        // Any state that isn't minimized, including an unknown id, animates back to the
        // transition's minimized start and counts as handled.
        return if (!isMinimized()) {
            transitionToStart()
            true
        } else {
            false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflates the player layout with this view as parent. The binding must exist before the
        // listeners below and any other method use it.
        binding = AudioPlayerBinding.inflate(LayoutInflater.from(context), this)
        binding.audioPlayerBackground.setBackground(backgroundDrawable)

        setTransitionListener(TransitionListener())

        binding.audioPlayerMaxiCloseButton.setOnClickListener { transitionToStart() }
        binding.audioPlayerSeekbar.setOnSeekBarChangeListener(seekListener)
        orientation = resources.configuration.orientation
    }

    /**
     * Brings the bar back only if animateHide hid it.
     */
    fun resetUiState() {
        if (isHiddenByAnimation) {
            animateAppear()
        }
    }

    fun onUiStateChanged(model: AudioPlayerModel) {
        // The previous thumbnail is captured before currentModel is replaced, so the cover reloads
        // only when the thumbnail actually changed.
        val previousArticle = currentModel?.articleThumbnail
        this.currentModel = model
        if (model.isVisible) {
            visibility = View.VISIBLE
            binding.controlButton.isActivated = model.isPlaying
            // Restores the control button and hides the loading view that the click handler
            // swapped in.
            binding.controlButton.visibility = VISIBLE
            binding.audioMiniLoadingView.visibility = GONE
            if (model.articleName != binding.articleName.text) {
                binding.articleName.text = model.articleName
            }
            updateCoverImage(model, previousArticle)
            updateSubtitle(model)
            // A null duration gives a max of 0. Because null never equals the current max, a null
            // duration always writes it.
            if (model.duration != binding.audioPlayerSeekbar.max) {
                binding.audioPlayerSeekbar.max = model.duration ?: 0
            }

            // Leaves progress alone while the user drags the thumb, so playback updates don't
            // fight the touch.
            if (!seekListener.isDragging && model.position != binding.audioPlayerSeekbar.progress) {
                binding.audioPlayerSeekbar.progress = model.position ?: 0
            }
            updateStatusBarColorAnimator(
                model.statusBarColor ?: StatusBarColorAnimator.getCurrentStatusBarColor(context)
            )
        } else {
            visibility = View.GONE
            // A hidden player doesn't stay maximized. It jumps to the minimized start state and
            // applies minimized styling explicitly.
            if (isMaximized()) {
                jumpToState(getStartState())
                completeTransitionToMinimized()
            }
        }
    }

    /**
     * Owns the dragging flag that onUiStateChanged reads, and forwards the released position to
     * the host's seek callback.
     */
    inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        private val _isDragging = AtomicBoolean(false)
        var userProgressChangeListener: ((Int) -> Unit)? = null

        /**
         * Runs for user and programmatic changes alike. Example: with max 300 and progress 120,
         * the position shows 120 formatted and the remaining label shows "-" plus 180 formatted.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            binding.audioPlayerMaxiPosition.text = progress.formatSecondsShort()
            binding.audioPlayerMaxiRemaining.text = "-${((seekBar?.max ?: 0) - progress).formatSecondsShort()}"
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            _isDragging.set(true)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            _isDragging.set(false)
            userProgressChangeListener?.invoke(seekBar?.progress ?: 0)
        }

        val isDragging get() = _isDragging.get()
    }

    inner class TransitionListener : TransitionAdapter() {
        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {
            // Example: moving toward maximized at progress 0.25 gives a background interpolation
            // of 0.75 and a status bar fraction of 0.25. For any other end id, the background
            // keeps its value and the status bar fraction goes to 0.
            backgroundDrawable.interpolation = when {
                endId.isStateMaximized() -> 1f - progress
                endId.isStateMinimized() -> progress
                else -> backgroundDrawable.interpolation
            }
            statusBarColorAnimator?.setCurrentFraction(
                when {
                    endId.isStateMaximized() -> progress
                    endId.isStateMinimized() -> 1f - progress
                    else -> 0f
                }
            )
        }

        /**
         * Chooses the start helper by the target state's size, whatever the orientation.
         */
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
            when {
                endId.isStateMaximized() -> startTransitionToMaximized()
                endId.isStateMinimized() -> startTransitionToMinimized()
                else -> Timber.d("")
            }
        }

        /**
         * Applies the final styling for the settled state. Ids matching neither size change
         * nothing.
         */
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            when {
                currentId.isStateMaximized() -> completeTransitionToMaximized()
                currentId.isStateMinimized() -> completeTransitionToMinimized()
                else -> Timber.d("")
            }
        }
    }
}
