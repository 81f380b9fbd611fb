/*
 * Binds the views of the dialog_purchase layout to typed final fields, so callers reach them
 * without doing their own lookups. An instance comes either from inflate, which inflates the
 * layout and hands the new root to bind, or from bind on a view tree that already exists. bind
 * looks up each required id in turn and builds the object only when every one is found; otherwise
 * it throws a NullPointerException naming the first id it could not find. The top_bar view is
 * wrapped in its own DialogTopBarBinding, so its close button is reached through topBar.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * dialog_purchase.xml
 */
public final class DialogPurchaseBinding implements ViewBinding {

  /**
   * Root of the bound tree, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginLabel;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final LinearLayout purchaseConsumableHolder;

  @NonNull
  public final LinearLayout purchaseSubscriptionHolder;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleLabel;

  /**
   * A nested binding rather than a view: its root is the top_bar view, and it carries that bar's
   * own children.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  private DialogPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView instructionsLabel,
      @NonNull Button loginButton, @NonNull TextView loginLabel, @NonNull TextView messageLabel,
      @NonNull LinearLayout purchaseConsumableHolder,
      @NonNull LinearLayout purchaseSubscriptionHolder, @NonNull ImageView thumbnailImage,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.instructionsLabel = instructionsLabel;
    this.loginButton = loginButton;
    this.loginLabel = loginLabel;
    this.messageLabel = messageLabel;
    this.purchaseConsumableHolder = purchaseConsumableHolder;
    this.purchaseSubscriptionHolder = purchaseSubscriptionHolder;
    this.thumbnailImage = thumbnailImage;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the next step. That step calls addView on parent directly, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this block leaves id holding the
    // first view that could not be found. The lookup order therefore decides which id the error
    // names.
    missingId: {
      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.instructions_label;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_label;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.purchase_consumable_holder;
      LinearLayout purchaseConsumableHolder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseConsumableHolder == null) {
        break missingId;
      }

      id = R.id.purchase_subscription_holder;
      LinearLayout purchaseSubscriptionHolder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseSubscriptionHolder == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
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
      // Binding the bar can throw on its own, naming close_button rather than top_bar, when the
      // found view has no such child.
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      // The cast requires rootView to be a ConstraintLayout. Any other root fails here with a
      // ClassCastException, and only after all ten lookups have passed.
      return new DialogPurchaseBinding((ConstraintLayout) rootView, contentView, instructionsLabel,
          loginButton, loginLabel, messageLabel, purchaseConsumableHolder,
          purchaseSubscriptionHolder, thumbnailImage, titleLabel, binding_topBar);
    }
    // Reached only through a break. getResourceName turns the stored int into its
    // package:type/entry name, so a missing login_label yields a message ending in that entry's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
