/*
 * Binds the start_page_component_placeholder_view layout, a FrameLayout root with one required
 * ImageView, to typed fields. inflate creates the tree and calls bind. bind checks for
 * placeholder_imageview and either builds the binding or throws an exception that names the
 * missing ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartPageComponentPlaceholderViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView placeholderImageview;

  private StartPageComponentPlaceholderViewBinding(FrameLayout rootView,
      ImageView placeholderImageview) {
    this.rootView = rootView;
    this.placeholderImageview = placeholderImageview;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static StartPageComponentPlaceholderViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is attached by addView only when attachToParent is true, and that case needs a
   * non-null parent.
   */
  public static StartPageComponentPlaceholderViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_page_component_placeholder_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartPageComponentPlaceholderViewBinding bind(View rootView) {
    int id;
    missingId: {
      // With a single lookup, a failure can only report placeholder_imageview.
      id = R.id.placeholder_imageview;
      ImageView placeholderImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderImageview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a FrameLayout.
      return new StartPageComponentPlaceholderViewBinding((FrameLayout) rootView,
          placeholderImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
