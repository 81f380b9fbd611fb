/*
 * Holds the views of the document_fragment_vignette layout: a LinearLayout root with a
 * ReaderTextView and a view under the underline id. Both inflate methods end in bind, which looks
 * up text_view and underline in that order and throws naming the first one absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.ReaderTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DocumentFragmentVignetteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ReaderTextView textView;

  /**
   * Typed as a plain View, so bind accepts any view type under the underline id.
   */
  @NonNull
  public final View underline;

  private DocumentFragmentVignetteBinding(@NonNull LinearLayout rootView,
      @NonNull ReaderTextView textView, @NonNull View underline) {
    this.rootView = rootView;
    this.textView = textView;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentFragmentVignetteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentFragmentVignetteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater. When attachToParent is true it must
    // be non-null, because the root is added to it below.
    View root = inflater.inflate(R.layout.document_fragment_vignette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentFragmentVignetteBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.text_view;
      ReaderTextView textView = (ReaderTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The LinearLayout cast of the root runs only after both lookups succeed.
      return new DocumentFragmentVignetteBinding((LinearLayout) rootView, textView, underline);
    }
    // Example: with text_view present and underline absent, id is R.id.underline when the message
    // is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
