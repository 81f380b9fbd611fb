/*
 * Binds the browser screen layout: a RelativeLayout root holding a toolbar, title and page-name
 * labels, a progress bar, a WebView and three image buttons. inflate builds the view tree and
 * always ends in bind. bind resolves all eight children by id in a fixed order and hands them to
 * the private constructor, so a returned binding never has an unset field. A layout lacking any of
 * those ids makes bind throw instead of returning a partial object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Alias of rootView; bind casts the same view for both.
   */
  @NonNull
  public final RelativeLayout browserActivityHolder;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton openBrowserButton;

  @NonNull
  public final TextView pageNameLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Toolbar topBar;

  @NonNull
  public final WebView webView;

  /**
   * Arguments are positional: three share the ImageButton type and two the TextView type. Swapping
   * them at the call in bind would compile yet bind the wrong widgets.
   */
  private ActivityBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout browserActivityHolder, @NonNull ImageButton closeButton,
      @NonNull ImageButton openBrowserButton, @NonNull TextView pageNameLabel,
      @NonNull ProgressBar progressBar, @NonNull ImageButton shareButton,
      @NonNull TextView titleLabel, @NonNull Toolbar topBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.browserActivityHolder = browserActivityHolder;
    this.closeButton = closeButton;
    this.openBrowserButton = openBrowserButton;
    this.pageNameLabel = pageNameLabel;
    this.progressBar = progressBar;
    this.shareButton = shareButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // Throws ClassCastException before any lookup if the layout's root is not a RelativeLayout.
    RelativeLayout browserActivityHolder = (RelativeLayout) rootView;

    int id;
    // The labelled block gives all failures a single exit. Each check breaks out with id still
    // holding the id just searched. For example, a layout without web_view passes seven checks and
    // leaves id = R.id.web_view.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.open_browser_button;
      ImageButton openBrowserButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (openBrowserButton == null) {
        break missingId;
      }

      id = R.id.page_name_label;
      TextView pageNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNameLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      Toolbar topBar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityBrowserBinding((RelativeLayout) rootView, browserActivityHolder,
          closeButton, openBrowserButton, pageNameLabel, progressBar, shareButton, titleLabel,
          topBar, webView);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
