/*
 * Holds typed references to the views of the title page layout. inflate builds fragment_title_page
 * and hands the root to bind. bind finds the back button, the connection-error panel (wrapped in
 * its own binding), the title label, the list and the top bar in that order, and constructs the
 * object only if all are present. The root must be a ConstraintLayout.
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

public final class FragmentTitlePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titleList;

  @NonNull
  public final ConstraintLayout topBar;

  private FragmentTitlePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull DialogConnectionErrorBinding noInternetHolder,
      @NonNull TextView titleLabel, @NonNull RecyclerView titleList,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.noInternetHolder = noInternetHolder;
    this.titleLabel = titleLabel;
    this.titleList = titleList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTitlePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTitlePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new root that bind expects; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_title_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTitlePageBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // The first absent id ends the search. For example, with no titleList in the layout the three
    // earlier views are found, id is left as R.id.titleList, and the throw below names it.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) {
        break missingId;
      }
      // Any check that DialogConnectionErrorBinding.bind makes on the panel's children runs here,
      // before title_label is searched.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleList;
      RecyclerView titleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (titleList == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a ConstraintLayout fails
      // this cast with ClassCastException.
      return new FragmentTitlePageBinding((ConstraintLayout) rootView, backButton,
          binding_noInternetHolder, titleLabel, titleList, topBar);
    }
    // getResourceName expands the missing id into package, type and entry for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
