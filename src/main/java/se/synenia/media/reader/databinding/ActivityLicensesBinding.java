/*
 * Binds the licenses screen: a ConstraintLayout root with a top-bar ConstraintLayout, a home
 * button, a title label and a WebView. bind looks up the four children by id in a fixed order. It
 * throws NullPointerException with the name of the first missing id. Both inflate overloads end in
 * bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityLicensesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton licensesHomeButton;

  /**
   * A nested ConstraintLayout found by id beneath the root, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout licensesTopBar;

  @NonNull
  public final WebView licensesWebview;

  @NonNull
  public final TextView titleLabel;

  private ActivityLicensesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton licensesHomeButton, @NonNull ConstraintLayout licensesTopBar,
      @NonNull WebView licensesWebview, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.licensesHomeButton = licensesHomeButton;
    this.licensesTopBar = licensesTopBar;
    this.licensesWebview = licensesWebview;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so attachment is decided by the flag below. Passing parent still
    // lets inflation create matching layout params.
    View root = inflater.inflate(R.layout.activity_licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicensesBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break leaves id on the missing view. For example, with no
    // licenses_webview the first two lookups pass and id ends as R.id.licenses_webview.
    missingId: {
      id = R.id.licenses_home_button;
      ImageButton licensesHomeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (licensesHomeButton == null) {
        break missingId;
      }

      id = R.id.licenses_top_bar;
      ConstraintLayout licensesTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (licensesTopBar == null) {
        break missingId;
      }

      id = R.id.licenses_webview;
      WebView licensesWebview = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (licensesWebview == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast happens last, after all four lookups, so a non-ConstraintLayout root throws
      // ClassCastException only when every child exists.
      return new ActivityLicensesBinding((ConstraintLayout) rootView, licensesHomeButton,
          licensesTopBar, licensesWebview, titleLabel);
    }
    // getResourceName gives the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
