/*
 * Holds the views of the font_button_layout layout: a ConstraintLayout root with a MaterialButton
 * and a TextView. Both inflate methods end in bind, which looks up font_select_button and then
 * font_select_text and throws naming the first one absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FontButtonLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot() typed as ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton fontSelectButton;

  @NonNull
  public final TextView fontSelectText;

  private FontButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton fontSelectButton, @NonNull TextView fontSelectText) {
    this.rootView = rootView;
    this.fontSelectButton = fontSelectButton;
    this.fontSelectText = fontSelectText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. The root is attached by hand below, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.font_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontButtonLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.font_select_button;
      // The cast requires a MaterialButton under this id. Any other view type fails with
      // ClassCastException instead of the missing-view error.
      MaterialButton fontSelectButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (fontSelectButton == null) {
        break missingId;
      }

      id = R.id.font_select_text;
      TextView fontSelectText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fontSelectText == null) {
        break missingId;
      }

      // The root cast runs only once both children were found, so a wrong root type only surfaces
      // in a tree that has them.
      return new FontButtonLayoutBinding((ConstraintLayout) rootView, fontSelectButton,
          fontSelectText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
