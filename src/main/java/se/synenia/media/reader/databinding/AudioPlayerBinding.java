/*
 * Holds typed references to the views of the audio_player layout so callers reach them without
 * their own lookups. Instances come only from bind, which looks up every required child of a given
 * root by id and either returns a binding with all fields set or throws naming the first id it
 * could not find. inflate inflates the layout straight into a caller's parent and then binds that
 * parent, so the parent itself becomes the binding's root. The fields are final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AudioPlayerBinding implements ViewBinding {
  /**
   * The view handed to bind. After inflate this is the caller's parent ViewGroup, not a view
   * declared in audio_player.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView articleName;

  @NonNull
  public final ImageView audioCloseButton;

  @NonNull
  public final ProgressBar audioMiniLoadingView;

  @NonNull
  public final View audioPlayerBackground;

  /**
   * Layout helpers such as this barrier, the guideline and the space are looked up like any other
   * view, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier audioPlayerControlsStartBarrier;

  @NonNull
  public final ImageView audioPlayerCoverImage;

  @NonNull
  public final AppCompatImageButton audioPlayerMaxiCloseButton;

  @NonNull
  public final ImageView audioPlayerMaxiNext;

  @NonNull
  public final TextView audioPlayerMaxiPosition;

  @NonNull
  public final ImageView audioPlayerMaxiPrevious;

  @NonNull
  public final TextView audioPlayerMaxiRemaining;

  @NonNull
  public final ImageView audioPlayerMaxiSkipBack;

  @NonNull
  public final ImageView audioPlayerMaxiSkipForward;

  @NonNull
  public final Guideline audioPlayerMiniBottomGuide;

  @NonNull
  public final AppCompatSeekBar audioPlayerSeekbar;

  @NonNull
  public final TextView audioPlayerSubtitle;

  @NonNull
  public final Space audioPlayerTopGuide;

  @NonNull
  public final AppCompatImageButton controlButton;

  /**
   * Private, so bind is the only way in, and bind calls this only after every lookup has returned
   * a non-null view.
   */
  private AudioPlayerBinding(@NonNull View rootView, @NonNull TextView articleName,
      @NonNull ImageView audioCloseButton, @NonNull ProgressBar audioMiniLoadingView,
      @NonNull View audioPlayerBackground, @NonNull Barrier audioPlayerControlsStartBarrier,
      @NonNull ImageView audioPlayerCoverImage,
      @NonNull AppCompatImageButton audioPlayerMaxiCloseButton,
      @NonNull ImageView audioPlayerMaxiNext, @NonNull TextView audioPlayerMaxiPosition,
      @NonNull ImageView audioPlayerMaxiPrevious, @NonNull TextView audioPlayerMaxiRemaining,
      @NonNull ImageView audioPlayerMaxiSkipBack, @NonNull ImageView audioPlayerMaxiSkipForward,
      @NonNull Guideline audioPlayerMiniBottomGuide,
      @NonNull AppCompatSeekBar audioPlayerSeekbar, @NonNull TextView audioPlayerSubtitle,
      @NonNull Space audioPlayerTopGuide, @NonNull AppCompatImageButton controlButton) {
    this.rootView = rootView;
    this.articleName = articleName;
    this.audioCloseButton = audioCloseButton;
    this.audioMiniLoadingView = audioMiniLoadingView;
    this.audioPlayerBackground = audioPlayerBackground;
    this.audioPlayerControlsStartBarrier = audioPlayerControlsStartBarrier;
    this.audioPlayerCoverImage = audioPlayerCoverImage;
    this.audioPlayerMaxiCloseButton = audioPlayerMaxiCloseButton;
    this.audioPlayerMaxiNext = audioPlayerMaxiNext;
    this.audioPlayerMaxiPosition = audioPlayerMaxiPosition;
    this.audioPlayerMaxiPrevious = audioPlayerMaxiPrevious;
    this.audioPlayerMaxiRemaining = audioPlayerMaxiRemaining;
    this.audioPlayerMaxiSkipBack = audioPlayerMaxiSkipBack;
    this.audioPlayerMaxiSkipForward = audioPlayerMaxiSkipForward;
    this.audioPlayerMiniBottomGuide = audioPlayerMiniBottomGuide;
    this.audioPlayerSeekbar = audioPlayerSeekbar;
    this.audioPlayerSubtitle = audioPlayerSubtitle;
    this.audioPlayerTopGuide = audioPlayerTopGuide;
    this.controlButton = controlButton;
  }

  /**
   * Returns whatever bind received. When the binding came from inflate, that is the caller's
   * container, so detaching or hiding it affects everything else in that container too.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Each lookup assigns its generic result to a typed local, so a view with the right id but an
   * unexpected class fails with ClassCastException rather than the missing-view error. The lookups
   * run in alphabetical order of id name, and that order decides which id gets reported when
   * several are absent.
   */
  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Worked case: if article_name is found but audio_close_button is not, id already holds
      // R.id.audio_close_button when the break runs, and that is the name placed in the message.
      id = R.id.article_name;
      TextView articleName = ViewBindings.findChildViewById(rootView, id);
      if (articleName == null) {
        break missingId;
      }

      id = R.id.audio_close_button;
      ImageView audioCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (audioCloseButton == null) {
        break missingId;
      }

      id = R.id.audio_mini_loading_view;
      ProgressBar audioMiniLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (audioMiniLoadingView == null) {
        break missingId;
      }

      id = R.id.audio_player_background;
      View audioPlayerBackground = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerBackground == null) {
        break missingId;
      }

      id = R.id.audio_player_controls_start_barrier;
      Barrier audioPlayerControlsStartBarrier = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerControlsStartBarrier == null) {
        break missingId;
      }

      id = R.id.audio_player_cover_image;
      ImageView audioPlayerCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerCoverImage == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_close_button;
      AppCompatImageButton audioPlayerMaxiCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiCloseButton == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_next;
      ImageView audioPlayerMaxiNext = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiNext == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_position;
      TextView audioPlayerMaxiPosition = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiPosition == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_previous;
      ImageView audioPlayerMaxiPrevious = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiPrevious == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_remaining;
      TextView audioPlayerMaxiRemaining = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiRemaining == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_skip_back;
      ImageView audioPlayerMaxiSkipBack = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiSkipBack == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_skip_forward;
      ImageView audioPlayerMaxiSkipForward = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiSkipForward == null) {
        break missingId;
      }

      id = R.id.audio_player_mini_bottom_guide;
      Guideline audioPlayerMiniBottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMiniBottomGuide == null) {
        break missingId;
      }

      id = R.id.audio_player_seekbar;
      AppCompatSeekBar audioPlayerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSeekbar == null) {
        break missingId;
      }

      id = R.id.audio_player_subtitle;
      TextView audioPlayerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_player_top_guide;
      Space audioPlayerTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerTopGuide == null) {
        break missingId;
      }

      id = R.id.control_button;
      AppCompatImageButton controlButton = ViewBindings.findChildViewById(rootView, id);
      if (controlButton == null) {
        break missingId;
      }

      // The return is reached only when all eighteen lookups succeed. The cast to View changes
      // nothing, because the parameter is already a View.
      return new AudioPlayerBinding((View) rootView, articleName, audioCloseButton,
          audioMiniLoadingView, audioPlayerBackground, audioPlayerControlsStartBarrier,
          audioPlayerCoverImage, audioPlayerMaxiCloseButton, audioPlayerMaxiNext,
          audioPlayerMaxiPosition, audioPlayerMaxiPrevious, audioPlayerMaxiRemaining,
          audioPlayerMaxiSkipBack, audioPlayerMaxiSkipForward, audioPlayerMiniBottomGuide,
          audioPlayerSeekbar, audioPlayerSubtitle, audioPlayerTopGuide, controlButton);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the message is
    // readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of building a binding with gaps, is what lets every public field be
    // declared @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Unlike the other bindings, this one takes no attachToParent flag. The layout is always added
   * to the given parent.
   */
  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this explicit check fails fast with the argument
    // name before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated views to parent. The
    // returned view is ignored because the views are reached through parent instead.
    inflater.inflate(R.layout.audio_player, parent);
    // Binding the parent means every lookup searches the parent's whole subtree. Any other child
    // of parent that already uses one of these ids could be matched first, so the ids should be
    // unique within parent.
    return bind(parent);
  }
}
