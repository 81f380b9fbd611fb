/*
 * Wraps the unknown search box layout in a binding that holds just its RelativeLayout root and no
 * child views. Both inflate overloads build the view and pass it to bind, which rejects null and
 * casts the root.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

public final class WidgetUnknownSearchBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public static WidgetUnknownSearchBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetUnknownSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation by an explicit addView, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_unknown_search_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private WidgetUnknownSearchBoxBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static WidgetUnknownSearchBoxBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Roots of any type other than RelativeLayout throw ClassCastException.
    return new WidgetUnknownSearchBoxBinding((RelativeLayout) rootView);
  }
}
