/*
 * Binds the start page layout into typed fields so callers reach its views without id searches.
 * inflate builds fragment_start_page and passes its root to bind, which finds each required child
 * in turn and wraps the no-internet panel in a DialogConnectionErrorBinding. The object is built
 * through the private constructor only when nothing is missing. The root must itself be a
 * StartPageView and is held both as rootView and as startPage, while a missing child makes bind
 * throw a NullPointerException that names it.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.startpage.StartPageComponentAwareScrollView;
import se.synenia.media.reader.widget.startpage.StartPageView;

import androidx.viewbinding.ViewBindings;

public final class FragmentStartPageBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; a root of any class other than StartPageView makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final StartPageView rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final View buttonStartMargin;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView logotype;

  /**
   * The included connection-error panel, reached through its own binding rather than as a bare
   * view.
   */
  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final StartPageComponentAwareScrollView scrollView;

  /**
   * Same object as rootView; bind assigns the root here without searching.
   */
  @NonNull
  public final StartPageView startPage;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageView userTitlePickerButton;

  private FragmentStartPageBinding(@NonNull StartPageView rootView,
      @NonNull ImageView backgroundImage, @NonNull View buttonStartMargin,
      @NonNull LinearLayout contentLayout, @NonNull ImageView logotype,
      @NonNull DialogConnectionErrorBinding noInternetHolder,
      @NonNull StartPageComponentAwareScrollView scrollView, @NonNull StartPageView startPage,
      @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull ConstraintLayout topBar,
      @NonNull ImageView userTitlePickerButton) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.buttonStartMargin = buttonStartMargin;
    this.contentLayout = contentLayout;
    this.logotype = logotype;
    this.noInternetHolder = noInternetHolder;
    this.scrollView = scrollView;
    this.startPage = startPage;
    this.swipeToRefresh = swipeToRefresh;
    this.topBar = topBar;
    this.userTitlePickerButton = userTitlePickerButton;
  }

  @Override
  @NonNull
  public StartPageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, which bind needs. The parent only
    // shapes the root's layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartPageBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // Breaking out of this block skips the return and falls through to the throw. Example: without
    // swipe_to_refresh, the six checks before it pass and id still holds R.id.swipe_to_refresh
    // when the break happens.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.button_start_margin;
      View buttonStartMargin = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartMargin == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.logotype;
      ImageView logotype = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logotype == null) {
        break missingId;
      }

      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) {
        break missingId;
      }
      // Bound right after it is found, so any checks DialogConnectionErrorBinding.bind makes on
      // the panel's children run before the later lookups.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.scrollView;
      // Must be a StartPageComponentAwareScrollView or a subclass; a plain ScrollView at this id
      // fails the cast.
      StartPageComponentAwareScrollView scrollView = (StartPageComponentAwareScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root itself, not a lookup, so id is left unchanged and no null check applies.
      StartPageView startPage = (StartPageView) rootView;

      id = R.id.swipe_to_refresh;
      SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.user_title_picker_button;
      ImageView userTitlePickerButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userTitlePickerButton == null) {
        break missingId;
      }

      return new FragmentStartPageBinding((StartPageView) rootView, backgroundImage,
          buttonStartMargin, contentLayout, logotype, binding_noInternetHolder, scrollView,
          startPage, swipeToRefresh, topBar, userTitlePickerButton);
    }
    // Only a break reaches here; getResourceName gives the full package, type and entry name of
    // the missing id for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
