/*
 * Binds the close button of the dialog_top_bar layout, whose root is a FrameLayout. Other bindings
 * reuse bind to wrap a top_bar view found inside their own trees.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * dialog_top_bar.xml
 */
public final class DialogTopBarBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Private; bind is the only caller and passes a non-null closeButton.
   */
  private DialogTopBarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so parent must then be non-null.
   */
  @NonNull
  public static DialogTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopBarBinding bind(@NonNull View rootView) {
    // With a single required view there is no labeled block. The check throws directly, and its
    // message is what callers see when a nested top bar lacks close_button.
    int id = R.id.close_button;
    ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
    if (closeButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast needs a FrameLayout root; any other view fails with a ClassCastException.
    return new DialogTopBarBinding((FrameLayout) rootView, closeButton);
  }
}
