/*
 * Binds the tab_bar_item layout, a LinearLayout root with an icon and a title label, to typed
 * fields. inflate creates the view and calls bind, which requires both children and throws a
 * NullPointerException naming the first one missing.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabBarItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView iconView;

  public final TextView tabTitleLabel;

  private TabBarItemBinding(LinearLayout rootView, ImageView iconView, TextView tabTitleLabel) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.tabTitleLabel = tabTitleLabel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TabBarItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent through addView, so parent must then
   * be non-null.
   */
  public static TabBarItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabBarItemBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked before the label, so if both views are missing the message names icon_view.
      id = R.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tab_title_label;
      TextView tabTitleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabTitleLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new TabBarItemBinding((LinearLayout) rootView, iconView, tabTitleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
