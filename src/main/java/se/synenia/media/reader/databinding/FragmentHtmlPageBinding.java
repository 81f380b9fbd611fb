/*
 * Gives typed access to the HTML page layout: a RelativeLayout root holding a progress bar and a
 * WebView. inflate builds the tree from R.layout.fragment_html_page and always finishes in bind.
 * bind takes the root as htmlPageLayout and finds the two child views by id. It throws a
 * NullPointerException naming the first one it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentHtmlPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView; bind assigns the root here instead of searching by id.
   */
  @NonNull
  public final RelativeLayout htmlPageLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public static FragmentHtmlPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtmlPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done here by hand, and a null
    // parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.fragment_html_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private FragmentHtmlPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout htmlPageLayout, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.htmlPageLayout = htmlPageLayout;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static FragmentHtmlPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This reuses the root, so there is nothing to check. The first step that can fail is the
      // progress bar lookup.
      RelativeLayout htmlPageLayout = (RelativeLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout for both arguments. Any other root type throws
      // ClassCastException.
      return new FragmentHtmlPageBinding((RelativeLayout) rootView, htmlPageLayout, progressBar,
          webView);
    }
    // The message names progress_bar or web_view, depending on which lookup came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
