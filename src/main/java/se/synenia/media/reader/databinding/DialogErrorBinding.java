/*
 * Binds the error dialog layout, which has the same child set as the alert dialog: title, message,
 * content container, ok and cancel buttons. inflate builds R.layout.dialog_error and delegates to
 * bind. bind resolves the five ids one after another and exits to a single error path at the first
 * one not found. Only a fully resolved tree with a RelativeLayout root yields an instance, so its
 * fields are never null.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DialogErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView titleLabel;

  private DialogErrorBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelButton,
      @NonNull LinearLayout contentView, @NonNull TextView messageLabel, @NonNull Button okButton,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentView = contentView;
    this.messageLabel = messageLabel;
    this.okButton = okButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters;
    // the actual attach happens only if requested below.
    View root = inflater.inflate(R.layout.dialog_error, parent, false);
    // parent must be non-null whenever this branch runs, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // The order of lookups decides which id is reported; with content_view and message_label
      // both absent, the exception names content_view.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a RelativeLayout throws
      // ClassCastException only after every child lookup succeeded.
      return new DialogErrorBinding((RelativeLayout) rootView, cancelButton, contentView,
          messageLabel, okButton, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
