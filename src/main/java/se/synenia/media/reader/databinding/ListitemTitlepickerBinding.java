/*
 * Binds listitem_titlepicker: a ConstraintLayout root with an ImageView, check_image, and a
 * TextView, item_text. bind casts the root, looks up check_image and then item_text, and builds
 * the binding only if both exist; otherwise it throws a NullPointerException naming the first
 * missing ID. archivePage is the root under another name.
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

public final class ListitemTitlepickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView itemText;

  private ListitemTitlepickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archivePage, @NonNull ImageView checkImage,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.checkImage = checkImage;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTitlepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTitlepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the inflater layout params while returning the
    // layout root itself.
    View root = inflater.inflate(R.layout.listitem_titlepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTitlepickerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // Casting before the lookups means a wrong root type surfaces as ClassCastException, not as
      // a missing-view error.
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      id = R.id.check_image;
      // findChildViewById returns null for a root that is not a ViewGroup, and it matches only
      // views below the root, never the root itself.
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      return new ListitemTitlepickerBinding((ConstraintLayout) rootView, archivePage, checkImage,
          itemText);
    }
    // id still holds the ID of the failed lookup: item_text if check_image was found but item_text
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
