/*
 * Gives typed access to the views of the favorites layout. inflate builds the tree from
 * R.layout.fragment_favorites and always ends in bind. bind fetches five child views by id in a
 * fixed order and stops at the first one that is missing. Fields are final and set once in the
 * private constructor. Every instance therefore comes from a root where all five were found.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView noFavoritesIcon;

  @NonNull
  public final TextView noFavoritesText;

  @NonNull
  public final Group noFavoritesView;

  @NonNull
  public final RecyclerView titlesList;

  /**
   * This is a nested ConstraintLayout found by its own id. It is a separate view from rootView,
   * which is the cast root of the whole tree.
   */
  @NonNull
  public final ConstraintLayout titlesOverviewContainer;

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. If attachToParent is true, the root is added with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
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

  private FragmentFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView noFavoritesIcon, @NonNull TextView noFavoritesText,
      @NonNull Group noFavoritesView, @NonNull RecyclerView titlesList,
      @NonNull ConstraintLayout titlesOverviewContainer) {
    this.rootView = rootView;
    this.noFavoritesIcon = noFavoritesIcon;
    this.noFavoritesText = noFavoritesText;
    this.noFavoritesView = noFavoritesView;
    this.titlesList = titlesList;
    this.titlesOverviewContainer = titlesOverviewContainer;
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labeled block early and goes to the throw below. Only a full run of
    // lookups reaches the return.
    missingId: {
      id = R.id.no_favorites_icon;
      ImageView noFavoritesIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesIcon == null) {
        break missingId;
      }

      id = R.id.no_favorites_text;
      TextView noFavoritesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesText == null) {
        break missingId;
      }

      id = R.id.no_favorites_view;
      Group noFavoritesView = (Group) ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesView == null) {
        break missingId;
      }

      id = R.id.titles_list;
      RecyclerView titlesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (titlesList == null) {
        break missingId;
      }

      id = R.id.titles_overview_container;
      ConstraintLayout titlesOverviewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (titlesOverviewContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when all five child lookups succeeded.
      return new FragmentFavoritesBinding((ConstraintLayout) rootView, noFavoritesIcon,
          noFavoritesText, noFavoritesView, titlesList, titlesOverviewContainer);
    }
    // id still holds whichever of the five ids failed first. For example, if both titles_list and
    // titles_overview_container are absent, only titles_list is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
