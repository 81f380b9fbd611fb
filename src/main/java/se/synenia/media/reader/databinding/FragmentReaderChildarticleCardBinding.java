/*
 * Gives typed access to the child-article card layout, whose root is a ReaderChildArticleView.
 * inflate builds the tree from R.layout.fragment_reader_childarticle_card and passes it to bind.
 * bind finds five child views by id, including a ReaderPageLayoutImageView and two TextViews. It
 * builds the holder only when all five are present. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.ReaderChildArticleView;
import se.synenia.media.reader.widget.ReaderPageLayoutImageView;

import androidx.viewbinding.ViewBindings;

public final class FragmentReaderChildarticleCardBinding implements ViewBinding {
  /**
   * The root has the custom card type, so getRoot() returns a ReaderChildArticleView rather than a
   * plain layout.
   */
  @NonNull
  private final ReaderChildArticleView rootView;

  /**
   * This is typed as plain View, so any view with the gradient_view id is accepted without a cast.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final ReaderPageLayoutImageView imageView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView readingTimeLabel;

  @NonNull
  public final TextView textView;

  @NonNull
  public static FragmentReaderChildarticleCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderChildarticleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_reader_childarticle_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ReaderChildArticleView getRoot() {
    return rootView;
  }

  private FragmentReaderChildarticleCardBinding(@NonNull ReaderChildArticleView rootView,
      @NonNull View gradientView, @NonNull ReaderPageLayoutImageView imageView,
      @NonNull RelativeLayout layout, @NonNull TextView readingTimeLabel,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.imageView = imageView;
    this.layout = layout;
    this.readingTimeLabel = readingTimeLabel;
    this.textView = textView;
  }

  @NonNull
  public static FragmentReaderChildarticleCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gradient_view;
      // This is the only lookup here with no cast; it fails only when no view has the id.
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ReaderPageLayoutImageView imageView = (ReaderPageLayoutImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout;
      // layout2 holds the RelativeLayout with id R.id.layout, and the constructor stores it in the
      // field layout.
      RelativeLayout layout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.reading_time_label;
      TextView readingTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readingTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ReaderChildArticleView. A root of any other type throws
      // ClassCastException here, after all five lookups have passed.
      return new FragmentReaderChildarticleCardBinding((ReaderChildArticleView) rootView,
          gradientView, imageView, layout2, readingTimeLabel, textView);
    }
    // id holds the first of gradient_view, image_view, layout, reading_time_label and text_view
    // that could not be found, in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
