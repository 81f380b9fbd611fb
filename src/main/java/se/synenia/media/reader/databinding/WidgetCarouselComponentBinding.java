/*
 * Binds the carousel widget layout: a FrameLayout root plus five required children, namely a
 * RecyclerView, a ConstraintLayout, two text views and an image view. inflate creates the view
 * tree and hands it to bind. bind resolves each child by id in a fixed order. It returns a binding
 * only when all five are found; otherwise it throws with the resource name of the first one
 * missing.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class WidgetCarouselComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView carouselView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final ImageView placeholderImageview;

  @NonNull
  public static WidgetCarouselComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCarouselComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; when attachToParent is true it is added below,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.widget_carousel_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private WidgetCarouselComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView carouselView, @NonNull ConstraintLayout container,
      @NonNull TextView descriptionTextView, @NonNull TextView headerTextView,
      @NonNull ImageView placeholderImageview) {
    this.rootView = rootView;
    this.carouselView = carouselView;
    this.container = container;
    this.descriptionTextView = descriptionTextView;
    this.headerTextView = headerTextView;
    this.placeholderImageview = placeholderImageview;
  }

  @NonNull
  public static WidgetCarouselComponentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null. If both container and header are absent, only container is
    // reported, because the break leaves id holding container's value.
    missingId: {
      id = R.id.carousel_view;
      RecyclerView carouselView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.placeholder_imageview;
      ImageView placeholderImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderImageview == null) {
        break missingId;
      }

      // Succeeds only for a FrameLayout root; any other root type throws ClassCastException.
      return new WidgetCarouselComponentBinding((FrameLayout) rootView, carouselView, container,
          descriptionTextView, headerTextView, placeholderImageview);
    }
    // Converts the failing id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
