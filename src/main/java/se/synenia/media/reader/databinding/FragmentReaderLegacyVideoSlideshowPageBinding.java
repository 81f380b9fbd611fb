/*
 * Holds typed references to the views of the fragment_reader_legacy_video_slideshow_page layout so
 * callers can reach them without repeated lookups. Callers either call inflate, which inflates the
 * layout and passes the new root to bind, or pass an already inflated root straight to bind. bind
 * casts the root, looks up eight child views by id in a fixed order, and then either builds an
 * instance holding all of them or throws an exception naming the first id it could not find. Each
 * field is set once in the private constructor and never reassigned.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class FragmentReaderLegacyVideoSlideshowPageBinding implements ViewBinding {
  /**
   * This is the same object as fragmentReaderSlideshowPage, because bind casts the one root view
   * into both; it is kept here so that getRoot can return it.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final PercentRelativeLayout fragmentReaderSlideshowPage;

  @NonNull
  public final ImageViewTouch imageView;

  @NonNull
  public final ProgressBar imageViewProgressBar;

  @NonNull
  public final ImageButton playButton;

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
   * Passes a null parent. The inflater then has no parent to build layout params from, so the
   * root's layout_* attributes are dropped and the root stays detached.
   */
  @NonNull
  public static FragmentReaderLegacyVideoSlideshowPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderLegacyVideoSlideshowPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when a parent is given. The parent still
    // supplies layout params for the root, and attaching is done explicitly below, so bind always
    // receives the layout's own root. When the inflater attaches by itself, it returns the parent
    // instead.
    View root = inflater.inflate(R.layout.fragment_reader_legacy_video_slideshow_page, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null for this call to work.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  private FragmentReaderLegacyVideoSlideshowPageBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull PercentRelativeLayout fragmentReaderSlideshowPage,
      @NonNull ImageViewTouch imageView, @NonNull ProgressBar imageViewProgressBar,
      @NonNull ImageButton playButton, @NonNull TextView shortTextView,
      @NonNull ScrollView textScrollView, @NonNull TextView textView,
      @NonNull View viewMoreButton, @NonNull TextView viewMoreLabel) {
    this.rootView = rootView;
    this.fragmentReaderSlideshowPage = fragmentReaderSlideshowPage;
    this.imageView = imageView;
    this.imageViewProgressBar = imageViewProgressBar;
    this.playButton = playButton;
    this.shortTextView = shortTextView;
    this.textScrollView = textScrollView;
    this.textView = textView;
    this.viewMoreButton = viewMoreButton;
    this.viewMoreLabel = viewMoreLabel;
  }

  @NonNull
  public static FragmentReaderLegacyVideoSlideshowPageBinding bind(@NonNull View rootView) {
    // If the root is not a PercentRelativeLayout, this cast throws ClassCastException before any
    // child lookup is made.
    PercentRelativeLayout fragmentReaderSlideshowPage = (PercentRelativeLayout) rootView;

    int id;
    // Each step stores its id before the lookup, so a break leaves id naming exactly the view that
    // was missing. The block can only be left by a break or by the return at its end.
    missingId: {
      id = R.id.image_view;
      // Each cast assumes the view found under the id has the declared type. A view of another
      // type throws ClassCastException instead of reaching the missing-id message.
      ImageViewTouch imageView = (ImageViewTouch) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_progress_bar;
      ProgressBar imageViewProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (imageViewProgressBar == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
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
      // viewMoreButton is kept as a plain View with no cast, so any view type under this id is
      // accepted.
      View viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      id = R.id.view_more_label;
      TextView viewMoreLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewMoreLabel == null) {
        break missingId;
      }

      return new FragmentReaderLegacyVideoSlideshowPageBinding((PercentRelativeLayout) rootView,
          fragmentReaderSlideshowPage, imageView, imageViewProgressBar, playButton, shortTextView,
          textScrollView, textView, viewMoreButton, viewMoreLabel);
    }
    // Reached only through a break. Example: if image_view and image_view_progress_bar are found
    // but play_button is not, id still holds R.id.play_button, and the message ends with that id's
    // full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
