/*
 * Holds the views of the dialog_user_title_picker layout: the LinearLayout root, a title label and
 * a RecyclerView list. Both inflate methods end in bind, which checks the two children in order
 * and throws naming the first one absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogUserTitlePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up: bind stores the root itself here, so archivePage and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout archivePage;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titleList;

  private DialogUserTitlePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout archivePage, @NonNull TextView titleLabel,
      @NonNull RecyclerView titleList) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.titleLabel = titleLabel;
    this.titleList = titleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserTitlePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserTitlePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so parent only lends layout parameters. parent must be
    // non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_user_title_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserTitlePickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // even when both children exist.
      LinearLayout rootView_ = (LinearLayout) rootView;
      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.title_list;
      RecyclerView titleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (titleList == null) {
        break missingId;
      }

      return new DialogUserTitlePickerBinding(rootView_, rootView_, titleLabel, titleList);
    }
    // Example: with title_label present and title_list absent, id holds R.id.title_list and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
