/*
 * Binds listitem_title_value: a ConstraintLayout root holding three TextViews (hint, title and
 * value), an ImageView and a separator view. bind checks the five children in the order hint_text,
 * icon_view, separator, title_text, value_text, setting id before each lookup so the exception
 * names the first one absent. Only when all five are found is the binding built; archivePage and
 * getRoot then return the same root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ListitemTitleValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, taken by cast in bind.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private ListitemTitleValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archivePage, @NonNull TextView hintText,
      @NonNull ImageView iconView, @NonNull View separator, @NonNull TextView titleText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.hintText = hintText;
    this.iconView = iconView;
    this.separator = separator;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTitleValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTitleValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root, which bind casts; the root is
    // added to parent below only on request.
    View root = inflater.inflate(R.layout.listitem_title_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTitleValueBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // This cast runs first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any child is checked.
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.separator;
      // Found by ID under the root, unlike ListitemSeparatorBinding, where the separator is the
      // root.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ListitemTitleValueBinding((ConstraintLayout) rootView, archivePage, hintText,
          iconView, separator, titleText, valueText);
    }
    // For example, with hint_text and icon_view present but separator absent, id holds
    // R.id.separator here and the message ends in the resource name of separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
