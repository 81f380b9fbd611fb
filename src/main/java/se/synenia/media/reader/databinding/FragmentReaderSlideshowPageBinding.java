/*
 * Gives typed access to the views of the fragment_reader_slideshow_page layout: a
 * PercentRelativeLayout root with a zoomable image, its progress bar, short and full text views, a
 * scroll view and a "view more" control. inflate creates the layout and passes its root to bind.
 * bind casts the root and looks up the seven child views one by one in a fixed order. It returns a
 * binding only when all seven are found; otherwise it throws an exception naming the first absent
 * id.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FragmentReaderSlideshowPageBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  /**
   * Same reference as rootView, since bind casts the root once and passes it in for both.
   */
  @NonNull
  public final PercentRelativeLayout fragmentReaderSlideshowPage;

  @NonNull
  public final ImageViewTouch imageView;

  @NonNull
  public final ProgressBar imageViewProgressBar;

  @NonNull
  public final TextView shortTextView;

  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View viewMoreButton;

  @NonNull
  public final TextView viewMoreLabel;

  /**
   * Inflates without a parent, so the root's layout params are not resolved and the view is
   * returned detached.
   */
  @NonNull
  public static FragmentReaderSlideshowPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderSlideshowPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if any, only shapes the layout params, and
    // the manual addView below keeps the value handed to bind as the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_reader_slideshow_page, parent, false);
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

  private FragmentReaderSlideshowPageBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull PercentRelativeLayout fragmentReaderSlideshowPage,
      @NonNull ImageViewTouch imageView, @NonNull ProgressBar imageViewProgressBar,
      @NonNull TextView shortTextView, @NonNull ScrollView textScrollView,
      @NonNull TextView textView, @NonNull View viewMoreButton, @NonNull TextView viewMoreLabel) {
    this.rootView = rootView;
    this.fragmentReaderSlideshowPage = fragmentReaderSlideshowPage;
    this.imageView = imageView;
    this.imageViewProgressBar = imageViewProgressBar;
    this.shortTextView = shortTextView;
    this.textScrollView = textScrollView;
    this.textView = textView;
    this.viewMoreButton = viewMoreButton;
    this.viewMoreLabel = viewMoreLabel;
  }

  @NonNull
  public static FragmentReaderSlideshowPageBinding bind(@NonNull View rootView) {
    // The root must be a PercentRelativeLayout. Otherwise this cast throws ClassCastException
    // before any missing-id check runs.
    PercentRelativeLayout fragmentReaderSlideshowPage = (PercentRelativeLayout) rootView;

    int id;
    // id is assigned just before each lookup, so whichever lookup breaks out leaves id pointing at
    // the view that was not found.
    missingId: {
      id = R.id.image_view;
      // A view that exists under this id but has a different type fails the cast with
      // ClassCastException, not with the missing-view message.
      ImageViewTouch imageView = (ImageViewTouch) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_progress_bar;
      ProgressBar imageViewProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (imageViewProgressBar == null) {
        break missingId;
      }

      id = R.id.short_text_view;
      TextView shortTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shortTextView == null) {
        break missingId;
      }

      id = R.id.text_scroll_view;
      ScrollView textScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view_more_button;
      // No cast is applied, so view_more_button may be any kind of View.
      View viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      id = R.id.view_more_label;
      TextView viewMoreLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewMoreLabel == null) {
        break missingId;
      }

      return new FragmentReaderSlideshowPageBinding((PercentRelativeLayout) rootView,
          fragmentReaderSlideshowPage, imageView, imageViewProgressBar, shortTextView,
          textScrollView, textView, viewMoreButton, viewMoreLabel);
    }
    // Only reachable by a break. Example: if image_view and image_view_progress_bar are present
    // but short_text_view is not, id equals R.id.short_text_view, and getResourceName turns it
    // into the package:type/entry name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
