/*
 * Binds the fragment_reader_vimeo_slideshow_page layout: a PercentRelativeLayout root holding one
 * required WebView. inflate creates the layout and gives its root to bind. bind casts the root,
 * looks up web_view beneath it, and either returns a binding holding both views or throws naming
 * the missing id.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FragmentReaderVimeoSlideshowPageBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final PercentRelativeLayout fragmentReaderSlideshowPage;

  @NonNull
  public final WebView webView;

  @NonNull
  public static FragmentReaderVimeoSlideshowPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderVimeoSlideshowPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root. A supplied parent
    // still provides layout params, and attaching is done explicitly below when requested.
    View root = inflater.inflate(R.layout.fragment_reader_vimeo_slideshow_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  private FragmentReaderVimeoSlideshowPageBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull PercentRelativeLayout fragmentReaderSlideshowPage, @NonNull WebView webView) {
    this.rootView = rootView;
    this.fragmentReaderSlideshowPage = fragmentReaderSlideshowPage;
    this.webView = webView;
  }

  @NonNull
  public static FragmentReaderVimeoSlideshowPageBinding bind(@NonNull View rootView) {
    // The cast happens first, so a root of the wrong type fails with ClassCastException even if
    // web_view exists.
    PercentRelativeLayout fragmentReaderSlideshowPage = (PercentRelativeLayout) rootView;

    int id;
    missingId: {
      // If no view with this id exists under the root, the break leaves id equal to R.id.web_view.
      // The exception below then reports that resource's full name.
      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentReaderVimeoSlideshowPageBinding((PercentRelativeLayout) rootView,
          fragmentReaderSlideshowPage, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
