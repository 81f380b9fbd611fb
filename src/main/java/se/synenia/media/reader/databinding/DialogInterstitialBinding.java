/*
 * Binds the interstitial dialog: a toolbar with a title and close button above a web view. inflate
 * builds R.layout.dialog_interstitial, and bind finds close_button, title_label_interstitial,
 * top_bar and web_view_interstitial, taking the main container from the root itself. Once a
 * binding exists all its fields are non-null; a missing id stops bind with a NullPointerException
 * naming it.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DialogInterstitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Same object as rootView, since bind assigns it from the root rather than by id.
   */
  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final TextView titleLabelInterstitial;

  /**
   * This is the appcompat Toolbar, so the layout's top_bar must be that class or a subclass for
   * the typed lookup to succeed.
   */
  @NonNull
  public final Toolbar topBar;

  @NonNull
  public final WebView webViewInterstitial;

  private DialogInterstitialBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull LinearLayout mainContainer,
      @NonNull TextView titleLabelInterstitial, @NonNull Toolbar topBar,
      @NonNull WebView webViewInterstitial) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.mainContainer = mainContainer;
    this.titleLabelInterstitial = titleLabelInterstitial;
    this.topBar = topBar;
    this.webViewInterstitial = webViewInterstitial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attachment follows from attachToParent.
    View root = inflater.inflate(R.layout.dialog_interstitial, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInterstitialBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast sits between the close button and title lookups. A root that is not a
      // LinearLayout throws ClassCastException here, unless close_button was already found
      // missing.
      LinearLayout mainContainer = (LinearLayout) rootView;

      id = R.id.title_label_interstitial;
      TextView titleLabelInterstitial = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelInterstitial == null) {
        break missingId;
      }

      id = R.id.top_bar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.web_view_interstitial;
      WebView webViewInterstitial = ViewBindings.findChildViewById(rootView, id);
      if (webViewInterstitial == null) {
        break missingId;
      }

      return new DialogInterstitialBinding((LinearLayout) rootView, closeButton, mainContainer,
          titleLabelInterstitial, topBar, webViewInterstitial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
