/*
 * Binds the connection error dialog layout: an image, a no-internet text, retry text and
 * instructions, and a button with its own instructions for showing downloaded content. inflate
 * builds R.layout.dialog_connection_error, and bind resolves five ids plus the holder, which is
 * the root view itself. Every public field is non-null once construction succeeds. Any missing id
 * makes bind throw a NullPointerException naming it, and a root of the wrong type throws
 * ClassCastException.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DialogConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView connectionErrorImage;

  /**
   * Same object as rootView; it is taken from the root, not found by id.
   */
  @NonNull
  public final ConstraintLayout noInternetHolder;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final TextView retryInstructionsText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final TextView showDownloadedInstructionsText;

  /**
   * Typed as Button, so the view with id show_downloaded_text in the layout must be a Button or a
   * subclass, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final Button showDownloadedText;

  private DialogConnectionErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView connectionErrorImage, @NonNull ConstraintLayout noInternetHolder,
      @NonNull TextView noInternetText, @NonNull TextView retryInstructionsText,
      @NonNull TextView retryText, @NonNull TextView showDownloadedInstructionsText,
      @NonNull Button showDownloadedText) {
    this.rootView = rootView;
    this.connectionErrorImage = connectionErrorImage;
    this.noInternetHolder = noInternetHolder;
    this.noInternetText = noInternetText;
    this.retryInstructionsText = retryInstructionsText;
    this.retryText = retryText;
    this.showDownloadedInstructionsText = showDownloadedInstructionsText;
    this.showDownloadedText = showDownloadedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; attachment is decided by attachToParent below.
    View root = inflater.inflate(R.layout.dialog_connection_error, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // The image is checked first, so a layout lacking it reports connection_error_image even if
      // later ids are also missing.
      id = R.id.connection_error_image;
      ImageView connectionErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorImage == null) {
        break missingId;
      }

      // This cast runs after the image lookup but before the text lookups. A non-ConstraintLayout
      // root with a missing image reports the image, while one with only missing texts fails here
      // with ClassCastException first.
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

      id = R.id.show_downloaded_instructions_text;
      TextView showDownloadedInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (showDownloadedInstructionsText == null) {
        break missingId;
      }

      id = R.id.show_downloaded_text;
      Button showDownloadedText = ViewBindings.findChildViewById(rootView, id);
      if (showDownloadedText == null) {
        break missingId;
      }

      return new DialogConnectionErrorBinding((ConstraintLayout) rootView, connectionErrorImage,
          noInternetHolder, noInternetText, retryInstructionsText, retryText,
          showDownloadedInstructionsText, showDownloadedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
