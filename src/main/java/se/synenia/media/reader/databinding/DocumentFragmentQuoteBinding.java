/*
 * Holds the views of the document_fragment_quote layout: a RelativeLayout root with an
 * AvgImageView and a ReaderTextView. Both inflate methods end in bind, which looks up
 * quotation_mark and then text_view and throws naming the first one absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.widget.ReaderTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DocumentFragmentQuoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvgImageView quotationMark;

  @NonNull
  public final ReaderTextView textView;

  private DocumentFragmentQuoteBinding(@NonNull RelativeLayout rootView,
      @NonNull AvgImageView quotationMark, @NonNull ReaderTextView textView) {
    this.rootView = rootView;
    this.quotationMark = quotationMark;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentFragmentQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentFragmentQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When asked, it is added to parent by hand below, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.document_fragment_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentFragmentQuoteBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.quotation_mark;
      AvgImageView quotationMark = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (quotationMark == null) {
        break missingId;
      }

      id = R.id.text_view;
      // The cast needs a ReaderTextView under text_view. A view of another type there fails with
      // ClassCastException, not the missing-view error.
      ReaderTextView textView = (ReaderTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast comes last, so it only runs once both children were found.
      return new DocumentFragmentQuoteBinding((RelativeLayout) rootView, quotationMark, textView);
    }
    // Example: with quotation_mark absent, the block exits at the first check, so id is
    // R.id.quotation_mark even if text_view is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
