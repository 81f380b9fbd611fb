/*
 * Gives typed access to the titles filter layout, whose root is a LinearLayout. inflate builds the
 * tree from R.layout.fragment_filter_archive_titles and passes it to bind. bind reuses the root as
 * archivePage and finds the list and title text by id. If either is missing, bind throws a
 * NullPointerException naming that id.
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

public final class FragmentFilterArchiveTitlesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root view itself, the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout archivePage;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public static FragmentFilterArchiveTitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterArchiveTitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; it is added below only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_filter_archive_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private FragmentFilterArchiveTitlesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout archivePage, @NonNull RecyclerView filterList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.filterList = filterList;
    this.titleText = titleText;
  }

  @NonNull
  public static FragmentFilterArchiveTitlesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This taken from the root directly, so it needs no id and cannot trigger the failure path.
      LinearLayout archivePage = (LinearLayout) rootView;

      id = R.id.filter_list;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentFilterArchiveTitlesBinding((LinearLayout) rootView, archivePage, filterList,
          titleText);
    }
    // id is filter_list or title_text, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
