/*
 * Binds the start_page_component_single_issue layout's texts, thumbnail and download controls to
 * typed fields. inflate creates the view tree and passes the root to bind, which finds each
 * required child by ID in a fixed order. bind stops at the first missing child with a
 * NullPointerException that names it, and otherwise builds the binding. The ConstraintLayout root
 * is stored twice, as rootView and relativeLayout2.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.AutoResizeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartPageComponentSingleIssueBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AutoResizeTextView bodyTextView;

  public final View cornerDownloadBackground;

  public final ImageView downloadIssueButton;

  public final ProgressBar downloadProgressBar;

  public final AutoResizeTextView headerTextView;

  public final ImageView issueRemoveDownload;

  /**
   * An ImageView here, unlike the TextView-typed readButton of the latest-issue bindings, so
   * callers cannot set text on it.
   */
  public final ImageView readButton;

  /**
   * A ConstraintLayout, and the root itself: the same object getRoot returns.
   */
  public final ConstraintLayout relativeLayout2;

  public final TextView subheaderTextView;

  public final ImageView thumbnailImage;

  private StartPageComponentSingleIssueBinding(ConstraintLayout rootView,
      AutoResizeTextView bodyTextView, View cornerDownloadBackground, ImageView downloadIssueButton,
      ProgressBar downloadProgressBar, AutoResizeTextView headerTextView,
      ImageView issueRemoveDownload, ImageView readButton, ConstraintLayout relativeLayout2,
      TextView subheaderTextView, ImageView thumbnailImage) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.headerTextView = headerTextView;
    this.issueRemoveDownload = issueRemoveDownload;
    this.readButton = readButton;
    this.relativeLayout2 = relativeLayout2;
    this.subheaderTextView = subheaderTextView;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StartPageComponentSingleIssueBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; the root is added by addView rather than by
   * the inflater, so inflate returns the layout root in both cases.
   */
  public static StartPageComponentSingleIssueBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_page_component_single_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartPageComponentSingleIssueBinding bind(View rootView) {
    // Keeps the ID being searched; after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.body_text_view;
      // A view under this ID that is not an AutoResizeTextView causes a ClassCastException instead
      // of the missing-ID error.
      AutoResizeTextView bodyTextView = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.download_issue_button;
      ImageView downloadIssueButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadIssueButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      AutoResizeTextView headerTextView = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.issue_remove_download;
      ImageView issueRemoveDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (issueRemoveDownload == null) {
        break missingId;
      }

      id = R.id.read_button;
      ImageView readButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      // Taken from the root with no search or null check; id is not updated here, so a later
      // failure still reports the child lookup that failed.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.subheader_text_view;
      TextView subheaderTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheaderTextView == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Reached only when all nine searched children are non-null; the cast also requires the root
      // to be a ConstraintLayout.
      return new StartPageComponentSingleIssueBinding((ConstraintLayout) rootView, bodyTextView,
          cornerDownloadBackground, downloadIssueButton, downloadProgressBar, headerTextView,
          issueRemoveDownload, readButton, relativeLayout2, subheaderTextView, thumbnailImage);
    }
    // If subheader_text_view is absent while the seven IDs before it resolve, id holds
    // R.id.subheader_text_view and the exception message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
