/*
 * Binds the title-picker fragment layout, a LinearLayout root, to typed references for a label and
 * a RecyclerView. Callers either go through inflate, which always ends in bind, or pass an already
 * inflated tree straight to bind. bind checks both required children and builds the immutable
 * holder only when each is found; otherwise it throws.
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
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentUserTitlePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView: bind casts the root once and passes it for both, because
   * the child lookup never matches the root itself.
   */
  @NonNull
  public final LinearLayout archivePage;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titleList;

  private FragmentUserTitlePickerBinding(@NonNull LinearLayout rootView,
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
  public static FragmentUserTitlePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserTitlePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new layout root instead of parent, which
    // is what bind needs; parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_user_title_picker, parent, false);
    // Passing true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserTitlePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.title_list;
      RecyclerView titleList = ViewBindings.findChildViewById(rootView, id);
      if (titleList == null) {
        break missingId;
      }

      return new FragmentUserTitlePickerBinding((LinearLayout) rootView, rootView_, titleLabel,
          titleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
