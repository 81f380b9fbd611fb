package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * A class used to access the views in the reader_article_audio_control.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class ReaderArticleAudioControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout audioContainer;

  @NonNull
  public final AppCompatImageButton audioPlayPause;

  @NonNull
  public final AppCompatImageButton audioQueue;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Inflates a new instance of {@link ReaderArticleAudioControlBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code ReaderArticleAudioControlBinding}.
   */
  @NonNull
  public static ReaderArticleAudioControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so bind() gets the layout root; the parent is still used
    // for its LayoutParams.
    View root = inflater.inflate(R.layout.reader_article_audio_control, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link ReaderArticleAudioControlBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code ReaderArticleAudioControlBinding}.
   */
  @NonNull
  public static ReaderArticleAudioControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private ReaderArticleAudioControlBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout audioContainer, @NonNull AppCompatImageButton audioPlayPause,
      @NonNull AppCompatImageButton audioQueue, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.audioPlayPause = audioPlayPause;
    this.audioQueue = audioQueue;
    this.loadingView = loadingView;
  }

  /**
   * Looks up the four ids in field order and stops at the first one missing; the root must be a
   * FrameLayout or the cast at construction fails.
   */
  @NonNull
  public static ReaderArticleAudioControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.audio_container;
      RelativeLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audio_play_pause;
      AppCompatImageButton audioPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayPause == null) {
        break missingId;
      }

      id = R.id.audio_queue;
      AppCompatImageButton audioQueue = ViewBindings.findChildViewById(rootView, id);
      if (audioQueue == null) {
        break missingId;
      }

      // loading_view is a ProgressBar here; other bindings use the same id with other types.
      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Construction happens only after every lookup has returned a view, which keeps the @NonNull
      // fields honest.
      return new ReaderArticleAudioControlBinding((FrameLayout) rootView, audioContainer,
          audioPlayPause, audioQueue, loadingView);
    }
    // id is the lookup that failed; getResourceName gives the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
