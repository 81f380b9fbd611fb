/*
 * Holds the views of the fragment_archive layout. Its root is an ArchivePageRootView that holds,
 * among others, an AppBarLayout, a CollapsingToolbarLayout, two RecyclerViews, a search EditText
 * and an included view bound through DialogConnectionErrorBinding. bind looks up twelve children
 * in a fixed order, casts each to its field type and throws naming the first one absent. Both
 * inflate methods end in bind. The root is referenced twice, through getRoot() and through
 * archiveTopContainer.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.startpage.ArchivePageRootView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final ArchivePageRootView rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout archiveCoordinatorContainer;

  @NonNull
  public final RecyclerView archiveItemsList;

  /**
   * Unlike archiveTopContainer, this is a separate child found by the archive_page id, not the
   * root.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  /**
   * Not looked up: bind casts rootView into this field, so it is identical to getRoot().
   */
  @NonNull
  public final ArchivePageRootView archiveTopContainer;

  @NonNull
  public final ImageButton clearSearchTextButton;

  @NonNull
  public final RecyclerView filterList;

  /**
   * A nested binding over the view found under no_internet_holder. The raw view itself is not
   * kept.
   */
  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final LinearLayout searchHolder;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final TextView titleArchiveLabel;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final ConstraintLayout topBar;

  private FragmentArchiveBinding(@NonNull ArchivePageRootView rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout archiveCoordinatorContainer,
      @NonNull RecyclerView archiveItemsList, @NonNull ConstraintLayout archivePage,
      @NonNull ArchivePageRootView archiveTopContainer,
      @NonNull ImageButton clearSearchTextButton, @NonNull RecyclerView filterList,
      @NonNull DialogConnectionErrorBinding noInternetHolder, @NonNull LinearLayout searchHolder,
      @NonNull EditText searchView, @NonNull TextView titleArchiveLabel,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.archiveCoordinatorContainer = archiveCoordinatorContainer;
    this.archiveItemsList = archiveItemsList;
    this.archivePage = archivePage;
    this.archiveTopContainer = archiveTopContainer;
    this.clearSearchTextButton = clearSearchTextButton;
    this.filterList = filterList;
    this.noInternetHolder = noInternetHolder;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
    this.titleArchiveLabel = titleArchiveLabel;
    this.toolbarLayout = toolbarLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ArchivePageRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own ArchivePageRootView.
    // parent only lends layout parameters and, when attachToParent is true, must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The twelve lookups run in this order and the first null one ends the block, so the error
    // names only the earliest missing view even if several are absent.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.archive_coordinator_container;
      CoordinatorLayout archiveCoordinatorContainer =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (archiveCoordinatorContainer == null) {
        break missingId;
      }

      id = R.id.archive_items_list;
      RecyclerView archiveItemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (archiveItemsList == null) {
        break missingId;
      }

      id = R.id.archive_page;
      ConstraintLayout archivePage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (archivePage == null) {
        break missingId;
      }

      // Cast between lookups: a root that is not an ArchivePageRootView fails here with
      // ClassCastException only if the first four children exist, and before
      // clear_search_text_button is checked.
      ArchivePageRootView archiveTopContainer = (ArchivePageRootView) rootView;
      id = R.id.clear_search_text_button;
      ImageButton clearSearchTextButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (clearSearchTextButton == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.no_internet_holder;
      // Looked up as a plain View because only DialogConnectionErrorBinding.bind below needs it.
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.searchHolder;
      LinearLayout searchHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchHolder == null) {
        break missingId;
      }

      id = R.id.searchView;
      EditText searchView = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title_archive_label;
      TextView titleArchiveLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleArchiveLabel == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout =
          (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // archiveTopContainer was cast from rootView above, so the root reference is passed twice
      // here.
      return new FragmentArchiveBinding((ArchivePageRootView) rootView, appBar,
          archiveCoordinatorContainer, archiveItemsList, archivePage, archiveTopContainer,
          clearSearchTextButton, filterList, binding_noInternetHolder, searchHolder, searchView,
          titleArchiveLabel, toolbarLayout, topBar);
    }
    // Example: with app_bar and archive_coordinator_container present but archive_items_list
    // absent, id is R.id.archive_items_list and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
