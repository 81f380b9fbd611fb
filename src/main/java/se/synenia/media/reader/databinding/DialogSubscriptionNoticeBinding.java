/*
 * Binds the views of the dialog_subscription_notice layout, whose root is a RelativeLayout, to
 * typed final fields. inflate builds the tree from the layout and passes it to bind, while bind
 * can also wrap an existing tree. bind checks six ids in order and throws a NullPointerException
 * naming the first one missing. The top_bar view is wrapped in a nested DialogTopBarBinding, so
 * its close button sits behind topBar.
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

/**
 * dialog_subscription_notice.xml
 */
public final class DialogSubscriptionNoticeBinding implements ViewBinding {

  /**
   * Root of the bound tree; it must be a RelativeLayout, since bind casts to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activateSuscriptionLabel;

  /**
   * A LinearLayout in this dialog, unlike the ConstraintLayout bound under the same id in the
   * purchase dialog.
   */
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * A nested binding whose root is the top_bar view.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  private DialogSubscriptionNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activateSuscriptionLabel, @NonNull LinearLayout contentView,
      @NonNull TextView messageLabel, @NonNull Button subscribeButton,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.activateSuscriptionLabel = activateSuscriptionLabel;
    this.contentView = contentView;
    this.messageLabel = messageLabel;
    this.subscribeButton = subscribeButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it directly.
   * The inflate call itself never attaches.
   */
  @NonNull
  public static DialogSubscriptionNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_subscription_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.activate_suscription_label;
      TextView activateSuscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (activateSuscriptionLabel == null) {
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

      id = R.id.subscribe_button;
      Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Can throw on its own, naming close_button, when the top_bar view lacks that child.
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      // A root of any other class fails this cast with a ClassCastException, after all lookups
      // have passed.
      return new DialogSubscriptionNoticeBinding((RelativeLayout) rootView, activateSuscriptionLabel,
          contentView, messageLabel, subscribeButton, titleLabel, binding_topBar);
    }
    // Only a break reaches here. The message ends with the missing view's full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
