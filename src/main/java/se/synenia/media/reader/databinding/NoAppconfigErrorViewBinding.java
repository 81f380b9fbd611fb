/*
 * Binds no_appconfig_error_view: a ConstraintLayout root holding an ImageView, a Guideline and
 * three TextViews. bind looks up connection_error_image, guideline5, no_internet_text,
 * retry_instructions_text and retry_text in that order. It stores each ID before the lookup, so a
 * failure reports the first absent one. noInternetHolder is the root itself, taken by cast between
 * the second and third lookups.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class NoAppconfigErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView connectionErrorImage;

  /**
   * A ConstraintLayout Guideline, found by ID like the other children, so the layout must contain
   * it too.
   */
  @NonNull
  public final Guideline guideline5;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final ConstraintLayout noInternetHolder;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final TextView retryInstructionsText;

  @NonNull
  public final TextView retryText;

  private NoAppconfigErrorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView connectionErrorImage, @NonNull Guideline guideline5,
      @NonNull ConstraintLayout noInternetHolder, @NonNull TextView noInternetText,
      @NonNull TextView retryInstructionsText, @NonNull TextView retryText) {
    this.rootView = rootView;
    this.connectionErrorImage = connectionErrorImage;
    this.guideline5 = guideline5;
    this.noInternetHolder = noInternetHolder;
    this.noInternetText = noInternetText;
    this.retryInstructionsText = retryInstructionsText;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAppconfigErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoAppconfigErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, not parent; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.no_appconfig_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoAppconfigErrorViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.connection_error_image;
      ImageView connectionErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorImage == null) {
        break missingId;
      }

      id = R.id.guideline5;
      // The match is cast to Guideline on assignment; a view of another type carrying this ID
      // would throw ClassCastException.
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      // The cast sits after two lookups: if either of the first two children is missing, the
      // NullPointerException below comes before any ClassCastException from a wrong root type.
      ConstraintLayout noInternetHolder = (ConstraintLayout) rootView;

      id = R.id.no_internet_text;
      TextView noInternetText = ViewBindings.findChildViewById(rootView, id);
      if (noInternetText == null) {
        break missingId;
      }

      id = R.id.retry_instructions_text;
      TextView retryInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (retryInstructionsText == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      return new NoAppconfigErrorViewBinding((ConstraintLayout) rootView, connectionErrorImage,
          guideline5, noInternetHolder, noInternetText, retryInstructionsText, retryText);
    }
    // Example: image and guideline found but no_internet_text absent leaves id at
    // R.id.no_internet_text, so the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
