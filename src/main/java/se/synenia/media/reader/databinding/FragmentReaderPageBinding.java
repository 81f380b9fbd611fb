/*
 * Wraps the fragment_reader_page layout, whose root is itself a ReaderPageLayout, so the binding
 * exposes that single view under two names. inflate inflates the layout and hands the root to
 * bind, which looks up no child views and only checks and casts the root.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.ReaderPageLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentReaderPageBinding implements ViewBinding {
  @NonNull
  private final ReaderPageLayout rootView;

  @NonNull
  public final ReaderPageLayout readerPageLayout;

  @NonNull
  public static FragmentReaderPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reader_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ReaderPageLayout getRoot() {
    return rootView;
  }

  private FragmentReaderPageBinding(@NonNull ReaderPageLayout rootView,
      @NonNull ReaderPageLayout readerPageLayout) {
    this.rootView = rootView;
    this.readerPageLayout = readerPageLayout;
  }

  @NonNull
  public static FragmentReaderPageBinding bind(@NonNull View rootView) {
    // The explicit null check throws an exception whose message is the parameter name, instead of
    // failing on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ReaderPageLayout readerPageLayout = (ReaderPageLayout) rootView;

    // rootView and readerPageLayout are the same object. A root of any other type throws
    // ClassCastException at the casts.
    return new FragmentReaderPageBinding((ReaderPageLayout) rootView, readerPageLayout);
  }
}
