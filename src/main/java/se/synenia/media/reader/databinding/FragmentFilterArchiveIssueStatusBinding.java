/*
 * Gives typed access to the views of the issue-status filter layout. inflate builds the tree from
 * R.layout.fragment_filter_archive_issue_status and hands it to bind. bind takes archivePage from
 * the root and looks up four more views by id. It fails with a NullPointerException on the first
 * one that is missing. Instances exist only after all four lookups succeed.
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

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentFilterArchiveIssueStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds the same reference as rootView, because bind takes it from the root with no id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public static FragmentFilterArchiveIssueStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterArchiveIssueStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens here rather than in the inflater. That is why a null parent together with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_filter_archive_issue_status, parent, false);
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

  private FragmentFilterArchiveIssueStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archivePage, @NonNull ImageButton backButton,
      @NonNull RecyclerView filterList, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.backButton = backButton;
    this.filterList = filterList;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @NonNull
  public static FragmentFilterArchiveIssueStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the first step, before id has a value. It does no lookup and has no break, so the
      // read of id after the block is always preceded by an assignment, as Java's
      // definite-assignment rule requires.
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      id = R.id.back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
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

      // The root and archivePage both come from the same cast, so a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new FragmentFilterArchiveIssueStatusBinding((ConstraintLayout) rootView, archivePage,
          backButton, filterList, titleLabel, topBar);
    }
    // If back_button is missing, for example, this is the only view named. The remaining lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
