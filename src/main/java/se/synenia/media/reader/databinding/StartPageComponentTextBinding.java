/*
 * Binds the start_page_component_text layout, a RelativeLayout root with header and body texts, a
 * separator and a placeholder image, to typed fields. inflate builds the tree and hands the root
 * to bind. bind requires all four children and throws an exception that names the first absent ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartPageComponentTextBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView bodyTextView;

  public final TextView headerTextView;

  /**
   * Plain View with no cast in bind, so any widget class under this ID fits.
   */
  public final View separator;

  public final ImageView textComponentPlaceholder;

  private StartPageComponentTextBinding(RelativeLayout rootView, TextView bodyTextView,
      TextView headerTextView, View separator, ImageView textComponentPlaceholder) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.headerTextView = headerTextView;
    this.separator = separator;
    this.textComponentPlaceholder = textComponentPlaceholder;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static StartPageComponentTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation; if attachToParent is true, the root is
   * added with addView and parent must not be null.
   */
  public static StartPageComponentTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_page_component_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartPageComponentTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.body_text_view;
      TextView bodyTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Last lookup: if it fails, the three earlier IDs were all found and the message names
      // text_component_placeholder.
      id = R.id.text_component_placeholder;
      ImageView textComponentPlaceholder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textComponentPlaceholder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new StartPageComponentTextBinding((RelativeLayout) rootView, bodyTextView,
          headerTextView, separator, textComponentPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
