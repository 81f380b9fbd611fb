/*
 * Binds listitem_loading_radiobutton: a ConstraintLayout root that holds a RadioButton and a
 * ProgressBar. bind resolves the two children in a fixed order, radio button first, and records
 * each ID before looking it up so the error message can name whichever was absent. The root itself
 * is exposed twice, as getRoot and as itemRadioButtonHolder.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ListitemLoadingRadiobuttonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton itemLoadingText;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout itemRadioButtonHolder;

  @NonNull
  public final ProgressBar progressBar;

  private ListitemLoadingRadiobuttonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton itemLoadingText,
      @NonNull ConstraintLayout itemRadioButtonHolder, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.itemLoadingText = itemLoadingText;
    this.itemRadioButtonHolder = itemRadioButtonHolder;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLoadingRadiobuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLoadingRadiobuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned rather than parent because attachToRoot is false; attaching
    // happens below only if requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.listitem_loading_radiobutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLoadingRadiobuttonBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.item_loading_text;
      RadioButton itemLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (itemLoadingText == null) {
        break missingId;
      }

      // This cast runs after the radio button is found, so a wrong root type with
      // item_loading_text missing still ends in the NullPointerException below, not a
      // ClassCastException.
      ConstraintLayout itemRadioButtonHolder = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ListitemLoadingRadiobuttonBinding((ConstraintLayout) rootView, itemLoadingText,
          itemRadioButtonHolder, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
