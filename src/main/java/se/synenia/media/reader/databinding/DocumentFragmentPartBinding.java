/*
 * Holds the views of the document_fragment_part layout: a RelativeLayout root, a view under the
 * line id and a LinearLayout text container. bind checks line, then text_container, and throws
 * naming the first one absent. Both inflate methods end in bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DocumentFragmentPartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View line;

  /**
   * Same object as the root: bind casts rootView into this field instead of searching for it.
   */
  @NonNull
  public final RelativeLayout partFragment;

  @NonNull
  public final LinearLayout textContainer;

  private DocumentFragmentPartBinding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull RelativeLayout partFragment, @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.line = line;
    this.partFragment = partFragment;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentFragmentPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentFragmentPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.document_fragment_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentFragmentPartBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.line;
      // Kept as a plain View, so a view of any type under this id is accepted.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // This cast runs after the line check, so a missing line is reported by name before a wrong
      // root type can fail here with ClassCastException.
      RelativeLayout partFragment = (RelativeLayout) rootView;
      id = R.id.text_container;
      LinearLayout textContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      return new DocumentFragmentPartBinding((RelativeLayout) rootView, line, partFragment,
          textContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
