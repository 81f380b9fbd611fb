/*
 * Gives typed access to the slideshow layout, whose RelativeLayout root holds an AvgImageView and
 * an ImageZoomViewPager. inflate and bind work as in the other bindings: bind makes two child
 * lookups by ID, takes rootLayout from the root itself, and throws a NullPointerException naming
 * the first ID that is not found.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.widget.ImageZoomViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySlideshowBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final AvgImageView closeButton;

  /**
   * The same RelativeLayout as rootView, assigned in bind without a lookup.
   */
  public final RelativeLayout rootLayout;

  public final ImageZoomViewPager viewPager;

  private ActivitySlideshowBinding(RelativeLayout rootView,
      AvgImageView closeButton, RelativeLayout rootLayout,
      ImageZoomViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySlideshowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySlideshowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySlideshowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      AvgImageView closeButton = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast here, between the two lookups, so a root of another type fails before
      // view_pager is searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.view_pager;
      ImageZoomViewPager viewPager = (ImageZoomViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySlideshowBinding((RelativeLayout) rootView, closeButton, rootLayout,
          viewPager);
    }
    // id is R.id.close_button or R.id.view_pager here, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
