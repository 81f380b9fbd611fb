/*
 * Gives typed access to the archive filter layout: two buttons, a close button, a list, a
 * separator, a label and a top bar. inflate builds the tree from R.layout.fragment_filter_archive
 * and passes the root to bind. bind looks up seven of the eight fields by id. archivePage is not
 * looked up; it is the root itself. If any looked-up view is missing, bind aborts with a
 * NullPointerException naming its resource.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentFilterArchiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton applyFilterButton;

  /**
   * This is the same object as rootView, since bind assigns the root itself here. getRoot() and
   * archivePage always return one view.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final MaterialButton clearFilterButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RecyclerView filterList;

  /**
   * The type is plain View, so whatever view has the separator id is accepted, with no cast.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public static FragmentFilterArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the root is added here
    // by hand, and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_filter_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentFilterArchiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton applyFilterButton, @NonNull ConstraintLayout archivePage,
      @NonNull MaterialButton clearFilterButton, @NonNull ImageButton closeButton,
      @NonNull RecyclerView filterList, @NonNull View separator, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.applyFilterButton = applyFilterButton;
    this.archivePage = archivePage;
    this.clearFilterButton = clearFilterButton;
    this.closeButton = closeButton;
    this.filterList = filterList;
    this.separator = separator;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @NonNull
  public static FragmentFilterArchiveBinding bind(@NonNull View rootView) {
    int id;
    // Before each findChildViewById call, id is set so that a break carries the failing id out of
    // the block.
    missingId: {
      id = R.id.apply_filter_button;
      MaterialButton applyFilterButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyFilterButton == null) {
        break missingId;
      }

      // This does no lookup and cannot fail, so id stays R.id.apply_filter_button here. That is
      // harmless, because the next lookup overwrites it before any other break.
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      id = R.id.clear_filter_button;
      MaterialButton clearFilterButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.separator;
      // There is no cast, unlike the other lookups, so only a missing view stops binding here.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout for both the root and archivePage. A root of another
      // type throws ClassCastException at this point.
      return new FragmentFilterArchiveBinding((ConstraintLayout) rootView, applyFilterButton,
          archivePage, clearFilterButton, closeButton, filterList, separator, titleLabel, topBar);
    }
    // The message names the first of the seven looked-up ids whose view was absent, in the order
    // of the checks above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
