/*
 * Binds the article reader screen: a PercentRelativeLayout root holding two ReaderPager pagers, an
 * article list, an audio player, and play, pause, rewind and forward buttons. It also holds top
 * and navigation bars with dividers, a section name label, ttsSpeedIndicator, a dot indicator and
 * several image views. bind resolves twenty children by id in one fixed order and stops at the
 * first absent one, throwing NullPointerException that names it. A returned binding therefore has
 * every field set. The root is also exposed as fragmentReaderLayout, and both inflate overloads
 * funnel into bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.screens.articlereader.ArticleList;
import se.synenia.media.reader.widget.AutoResizeTextView;
import se.synenia.media.reader.widget.DotIndicator;
import se.synenia.media.reader.widget.ReaderPager;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityReaderBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final ArticleList articleList;

  @NonNull
  public final AvgImageView articleListOpenButton;

  @NonNull
  public final AudioPlayerView audioPlayer;

  /**
   * Typed as plain View, so bind stores the found view without a cast and any view class in the
   * layout fits.
   */
  @NonNull
  public final View bottomBarDivider;

  @NonNull
  public final RelativeLayout centerButtonLayout;

  @NonNull
  public final AvgImageView closeButton;

  @NonNull
  public final DotIndicator dotIndicator;

  @NonNull
  public final AvgImageView fontSettings;

  @NonNull
  public final ImageButton forwardButton;

  /**
   * The root view itself under a second name, not a child found by id.
   */
  @NonNull
  public final PercentRelativeLayout fragmentReaderLayout;

  @NonNull
  public final ImageView iconPaper;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton rewindButton;

  /**
   * A second ReaderPager alongside viewPager. Both share a type, so they are told apart only by
   * their ids and constructor positions.
   */
  @NonNull
  public final ReaderPager secondaryViewPager;

  @NonNull
  public final AutoResizeTextView sectionNameLabel;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final View topBarDivider;

  @NonNull
  public final TextView ttsSpeedIndicator;

  @NonNull
  public final ReaderPager viewPager;

  /**
   * All arguments are positional, and several share a type: three AvgImageView, four ImageButton,
   * three RelativeLayout, two ReaderPager, two View. Reordering the call in bind would still
   * compile but bind the wrong widgets.
   */
  private ActivityReaderBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull ArticleList articleList, @NonNull AvgImageView articleListOpenButton,
      @NonNull AudioPlayerView audioPlayer, @NonNull View bottomBarDivider,
      @NonNull RelativeLayout centerButtonLayout, @NonNull AvgImageView closeButton,
      @NonNull DotIndicator dotIndicator, @NonNull AvgImageView fontSettings,
      @NonNull ImageButton forwardButton, @NonNull PercentRelativeLayout fragmentReaderLayout,
      @NonNull ImageView iconPaper, @NonNull RelativeLayout navigationBar,
      @NonNull ImageButton pauseButton, @NonNull ImageButton playButton,
      @NonNull ImageButton rewindButton, @NonNull ReaderPager secondaryViewPager,
      @NonNull AutoResizeTextView sectionNameLabel, @NonNull RelativeLayout topBar,
      @NonNull View topBarDivider, @NonNull TextView ttsSpeedIndicator,
      @NonNull ReaderPager viewPager) {
    this.rootView = rootView;
    this.articleList = articleList;
    this.articleListOpenButton = articleListOpenButton;
    this.audioPlayer = audioPlayer;
    this.bottomBarDivider = bottomBarDivider;
    this.centerButtonLayout = centerButtonLayout;
    this.closeButton = closeButton;
    this.dotIndicator = dotIndicator;
    this.fontSettings = fontSettings;
    this.forwardButton = forwardButton;
    this.fragmentReaderLayout = fragmentReaderLayout;
    this.iconPaper = iconPaper;
    this.navigationBar = navigationBar;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.rewindButton = rewindButton;
    this.secondaryViewPager = secondaryViewPager;
    this.sectionNameLabel = sectionNameLabel;
    this.topBar = topBar;
    this.topBarDivider = topBarDivider;
    this.ttsSpeedIndicator = ttsSpeedIndicator;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same view passed to bind, typed as PercentRelativeLayout instead of View so
   * callers need no cast.
   */
  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, and nothing is
   * attached.
   */
  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent only shapes layout params. addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderBinding bind(@NonNull View rootView) {
    int id;
    // The order of these checks decides which id is reported when several are missing. A layout
    // lacking both play_button and view_pager reports play_button, since it is checked first.
    missingId: {
      id = R.id.article_list;
      // findChildViewById searches beneath rootView, so the root's own id cannot satisfy any of
      // these lookups.
      ArticleList articleList = (ArticleList) ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = R.id.article_list_open_button;
      AvgImageView articleListOpenButton = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (articleListOpenButton == null) {
        break missingId;
      }

      id = R.id.audio_player;
      AudioPlayerView audioPlayer = (AudioPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.bottom_bar_divider;
      View bottomBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarDivider == null) {
        break missingId;
      }

      id = R.id.center_button_layout;
      RelativeLayout centerButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerButtonLayout == null) {
        break missingId;
      }

      // R.id.close_button is also looked up by the browser binding as an ImageButton. Resource ids
      // are shared across layouts, so each binding's cast reflects only its own layout.
      id = R.id.close_button;
      AvgImageView closeButton = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dot_indicator;
      DotIndicator dotIndicator = (DotIndicator) ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.font_settings;
      AvgImageView fontSettings = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (fontSettings == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // This root cast sits between the lookups. A root that is not a PercentRelativeLayout throws
      // ClassCastException only after the first nine children were found, and before icon_paper is
      // checked.
      PercentRelativeLayout fragmentReaderLayout = (PercentRelativeLayout) rootView;

      id = R.id.icon_paper;
      ImageView iconPaper = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconPaper == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      RelativeLayout navigationBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageButton pauseButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.rewind_button;
      ImageButton rewindButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.secondary_view_pager;
      ReaderPager secondaryViewPager = (ReaderPager) ViewBindings.findChildViewById(rootView, id);
      if (secondaryViewPager == null) {
        break missingId;
      }

      id = R.id.section_name_label;
      // Cast to the custom label type; a view of another class with this id would throw
      // ClassCastException rather than break.
      AutoResizeTextView sectionNameLabel =
          (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionNameLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_bar_divider;
      View topBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (topBarDivider == null) {
        break missingId;
      }

      id = R.id.tts_speed_indicator;
      TextView ttsSpeedIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedIndicator == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all twenty ids resolved.
      id = R.id.view_pager;
      ReaderPager viewPager = (ReaderPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // fragmentReaderLayout and the cast rootView are the same object, passed twice so the root
      // is reachable both through getRoot and as a public field.
      return new ActivityReaderBinding((PercentRelativeLayout) rootView, articleList,
          articleListOpenButton, audioPlayer, bottomBarDivider, centerButtonLayout, closeButton,
          dotIndicator, fontSettings, forwardButton, fragmentReaderLayout, iconPaper, navigationBar,
          pauseButton, playButton, rewindButton, secondaryViewPager, sectionNameLabel, topBar,
          topBarDivider, ttsSpeedIndicator, viewPager);
    }
    // id still holds the first missing id; getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
