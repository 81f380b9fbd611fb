package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * A class used to access the views in the progress_bar.xml layout file. Views with an
 * {@code android:id} will be exposed here as public fields.
 */
public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarContainer;

  @NonNull
  public final TextView progressBarText;

  /**
   * Inflates a new instance of {@link ProgressBarBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code ProgressBarBinding}.
   */
  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets bind() always
    // receive the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link ProgressBarBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code ProgressBarBinding}.
   */
  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private ProgressBarBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout progressBarContainer, @NonNull TextView progressBarText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressBarText = progressBarText;
  }

  /**
   * Binds an already inflated progress_bar layout, and throws NullPointerException naming the
   * first required id it cannot find.
   */
  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // progressBarContainer is the root itself, so the cast needs no lookup and fails with
      // ClassCastException when the root is not a RelativeLayout.
      RelativeLayout progressBarContainer = (RelativeLayout) rootView;

      id = R.id.progress_bar_text;
      TextView progressBarText = ViewBindings.findChildViewById(rootView, id);
      if (progressBarText == null) {
        break missingId;
      }

      return new ProgressBarBinding((RelativeLayout) rootView, progressBar, progressBarContainer,
          progressBarText);
    }
    // Only reached through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
