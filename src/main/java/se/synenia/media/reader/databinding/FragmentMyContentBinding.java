/*
 * Gives typed access to the my-content layout: a container, a tab layout, a title label and a top
 * bar. inflate builds the tree from R.layout.fragment_my_content and hands the root to bind. bind
 * looks up all four views by id in a fixed order. The constructor is private, so only bind creates
 * instances, and only when every lookup succeeded. A missing view ends in a NullPointerException
 * naming its resource.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMyContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a FrameLayout found by id inside the root. It is checked first, so it is the one
   * reported when several views are missing.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TabLayout myContentTabLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public static FragmentMyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. attachToParent true adds the root here and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_content, parent, false);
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

  private FragmentMyContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull TabLayout myContentTabLayout,
      @NonNull TextView titleLabel, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.myContentTabLayout = myContentTabLayout;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @NonNull
  public static FragmentMyContentBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw. id then still holds the id of the lookup that
    // returned null.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.my_content_tab_layout;
      TabLayout myContentTabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (myContentTabLayout == null) {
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

      // This cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new FragmentMyContentBinding((ConstraintLayout) rootView, fragmentContainer,
          myContentTabLayout, titleLabel, topBar);
    }
    // If the tab layout and the title are both absent, for example, only my_content_tab_layout is
    // reported, because the checks stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
