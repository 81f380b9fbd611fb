/*
 * Wraps the listitem_checkbox layout: a ConstraintLayout root holding a CheckBox and an ImageView.
 * inflate builds the view tree and passes it to bind, which looks up each child by ID. bind either
 * returns a binding holding all of them or throws, naming the first ID it could not find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ListitemCheckboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind takes it by casting rootView rather than by ID lookup.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final CheckBox itemCheckBox;

  @NonNull
  public final ImageView itemIcon;

  private ListitemCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archivePage, @NonNull CheckBox itemCheckBox,
      @NonNull ImageView itemIcon) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.itemCheckBox = itemCheckBox;
    this.itemIcon = itemIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater still uses parent for layout params but returns the
    // layout root; the root is added to parent below only when asked.
    View root = inflater.inflate(R.layout.listitem_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCheckboxBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even if children are also missing.
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      id = R.id.item_check_box;
      CheckBox itemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckBox == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      return new ListitemCheckboxBinding((ConstraintLayout) rootView, archivePage, itemCheckBox,
          itemIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
