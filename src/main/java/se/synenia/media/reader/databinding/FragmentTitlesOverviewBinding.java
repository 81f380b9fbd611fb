/*
 * Holds typed references to the views of the titles overview layout. inflate builds
 * fragment_titles_overview and passes its root to bind, which looks up the connection-error panel
 * and wraps it in its own binding. It then finds the title label, the list, the container and the
 * top bar. The object is built only when every view is present, and a missing one ends bind with a
 * NullPointerException that names it; the root must be a ConstraintLayout.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTitlesOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titlesList;

  /**
   * Found by searching for titles_overview_container, unlike rootView, which is the view bind
   * received.
   */
  @NonNull
  public final ConstraintLayout titlesOverviewContainer;

  @NonNull
  public final ConstraintLayout topBar;

  private FragmentTitlesOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogConnectionErrorBinding noInternetHolder, @NonNull TextView titleLabel,
      @NonNull RecyclerView titlesList, @NonNull ConstraintLayout titlesOverviewContainer,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.noInternetHolder = noInternetHolder;
    this.titleLabel = titleLabel;
    this.titlesList = titlesList;
    this.titlesOverviewContainer = titlesOverviewContainer;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTitlesOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTitlesOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root; the optional add
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_titles_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTitlesOverviewBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // Breaking out skips the return. For example, a layout lacking titles_list gets past the two
    // earlier checks, and the throw then reports titles_list.
    missingId: {
      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) {
        break missingId;
      }
      // Binding the panel here runs any check DialogConnectionErrorBinding.bind makes on its
      // children before title_label is searched.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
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

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, after all
      // lookups have passed.
      return new FragmentTitlesOverviewBinding((ConstraintLayout) rootView, binding_noInternetHolder,
          titleLabel, titlesList, titlesOverviewContainer, topBar);
    }
    // getResourceName gives the missing id's full package, type and entry name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
