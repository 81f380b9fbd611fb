/*
 * Binds the login dialog: username and password inputs with their error labels, a show/hide
 * control, login and cancel buttons, labels for forgotten credentials and registration, a loader
 * with its background, and a nested top bar. inflate builds R.layout.dialog_login, and bind
 * resolves sixteen ids in a fixed order, handing the top_bar subtree to DialogTopBarBinding.bind.
 * The instance is built only after every lookup and the nested bind return, so all fields are
 * non-null. The first absent id is reported in a NullPointerException.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView forgotCredentialsLabel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button loginCancelButton;

  @NonNull
  public final TextView loginErrorLabel;

  @NonNull
  public final ProgressBar loginLoader;

  /**
   * Typed as plain View, so any view class in the layout satisfies this lookup.
   */
  @NonNull
  public final View loginLoaderBackground;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView passwordErrorLabel;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView registerLabel;

  @NonNull
  public final ImageView showHideButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * Holds a nested binding rather than a view, so the top bar's children are reached through it
   * instead of through fields of this class.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  @NonNull
  public final TextView usernameErrorLabel;

  @NonNull
  public final EditText usernameInput;

  private DialogLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentView, @NonNull TextView forgotCredentialsLabel,
      @NonNull Button loginButton, @NonNull Button loginCancelButton,
      @NonNull TextView loginErrorLabel, @NonNull ProgressBar loginLoader,
      @NonNull View loginLoaderBackground, @NonNull TextView messageLabel,
      @NonNull TextView passwordErrorLabel, @NonNull EditText passwordInput,
      @NonNull TextView registerLabel, @NonNull ImageView showHideButton,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar,
      @NonNull TextView usernameErrorLabel, @NonNull EditText usernameInput) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.forgotCredentialsLabel = forgotCredentialsLabel;
    this.loginButton = loginButton;
    this.loginCancelButton = loginCancelButton;
    this.loginErrorLabel = loginErrorLabel;
    this.loginLoader = loginLoader;
    this.loginLoaderBackground = loginLoaderBackground;
    this.messageLabel = messageLabel;
    this.passwordErrorLabel = passwordErrorLabel;
    this.passwordInput = passwordInput;
    this.registerLabel = registerLabel;
    this.showHideButton = showHideButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.usernameErrorLabel = usernameErrorLabel;
    this.usernameInput = usernameInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only yields layout parameters for the root; whether the root is attached is decided
    // below.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // A true flag requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent id; for example, missing both
      // password_input and username_input reports password_input.
      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.forgot_credentials_label;
      TextView forgotCredentialsLabel = ViewBindings.findChildViewById(rootView, id);
      if (forgotCredentialsLabel == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_cancel_button;
      Button loginCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCancelButton == null) {
        break missingId;
      }

      id = R.id.login_error_label;
      TextView loginErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginErrorLabel == null) {
        break missingId;
      }

      id = R.id.login_loader;
      ProgressBar loginLoader = ViewBindings.findChildViewById(rootView, id);
      if (loginLoader == null) {
        break missingId;
      }

      id = R.id.login_loader_background;
      View loginLoaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginLoaderBackground == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.password_error_label;
      TextView passwordErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorLabel == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.register_label;
      TextView registerLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerLabel == null) {
        break missingId;
      }

      id = R.id.show_hide_button;
      ImageView showHideButton = ViewBindings.findChildViewById(rootView, id);
      if (showHideButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // The top bar is fetched as a plain View because its own children are resolved separately by
      // the nested binding.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Runs before the username lookups, so any exception thrown by the nested bind leaves this
      // method before usernameErrorLabel and usernameInput are checked.
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      id = R.id.username_error_label;
      TextView usernameErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (usernameErrorLabel == null) {
        break missingId;
      }

      id = R.id.username_input;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The RelativeLayout cast is the final check; a root of another type throws
      // ClassCastException only after all sixteen lookups and the nested bind succeeded.
      return new DialogLoginBinding((RelativeLayout) rootView, contentView,
          forgotCredentialsLabel, loginButton, loginCancelButton, loginErrorLabel, loginLoader, loginLoaderBackground, messageLabel, passwordErrorLabel, passwordInput, registerLabel, showHideButton, titleLabel, binding_topBar, usernameErrorLabel, usernameInput);
    }
    // id still holds the last value assigned before the break, which is the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
