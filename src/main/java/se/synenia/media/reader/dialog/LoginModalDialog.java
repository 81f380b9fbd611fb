/*
 * Shows a login dialog that collects a username and password, checks them as the user types and
 * leaves each field, and starts a login through UserManager. The login button first asks for a
 * persistent login; the result comes back through dispatchLoginError and Dispatch into
 * handleLoginResult, which either runs the caller's success action and dismisses, or shows an
 * error. When the error is MaxUserTokensReached, the inputs are locked, a cancel button appears
 * and the login button is rewired to retry with persist set to false. A loader replaces the button
 * while a request is running.
 */
package se.synenia.media.reader.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.base.ui.dialog.ModalDialog;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;

import androidx.core.content.ContextCompat;

public class LoginModalDialog extends ModalDialog {
  /**
   * Returns the same TAG as getDialogTag, so a caller can look the dialog up without an instance.
   */
  public static String getStaticDialogTag() {
    return TAG;
  }

  private static final String TAG = "LoginModalDialog";

  private EditText usernameInput = null;
  private EditText passwordInput = null;
  private ImageView showHidePasswordButton = null;
  private TextView titleLabel = null;
  private TextView messageLabel = null;
  private TextView usernameErrorLabel = null;
  private TextView passwordErrorLabel = null;
  private TextView forgottenCredentialsLabel = null;
  private TextView registerLabel = null;
  private TextView errorLabel = null;
  private Button loginButton = null;
  private View loginLoaderView = null;
  private View loginLoaderBackgroundView = null;
  /**
   * Optional callback from newInstance; it runs only after a login that ends with a null error,
   * and never on cancel.
   */
  private Runnable successAction = null;
  private Button cancelButton = null;

  private final UserManager userManager = UserManager.INSTANCE;

  public static LoginModalDialog newInstance(Runnable successAction) {
    LoginModalDialog dialog = new LoginModalDialog();
    dialog.successAction = successAction;

    return dialog;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    View root = inflater.inflate(R.layout.dialog_login, container, false);

    Context context = root.getContext();

    titleLabel = root.findViewById(R.id.title_label);
    titleLabel.setMovementMethod(LinkMovementMethod.getInstance());

    messageLabel = root.findViewById(R.id.message_label);
    messageLabel.setMovementMethod(LinkMovementMethod.getInstance());

    loginLoaderView = root.findViewById(R.id.login_loader);
    loginLoaderBackgroundView = root.findViewById(R.id.login_loader_background);

    loginButton = root.findViewById(R.id.login_button);
    loginButton.setOnClickListener(this::startPersistentLogin);

    showHidePasswordButton = root.findViewById(R.id.show_hide_button);

    forgottenCredentialsLabel = root.findViewById(R.id.forgot_credentials_label);
    forgottenCredentialsLabel.setMovementMethod(LinkMovementMethod.getInstance());

    registerLabel = root.findViewById(R.id.register_label);
    registerLabel.setMovementMethod(LinkMovementMethod.getInstance());

    errorLabel = root.findViewById(R.id.login_error_label);

    cancelButton = root.findViewById(R.id.login_cancel_button);
    cancelButton.setOnClickListener(this::cancelDialog);

    usernameInput = root.findViewById(R.id.username_input);
    CustomContentCollectionUtil ccu = CustomContentCollectionUtil.INSTANCE;
    usernameInput.setHint(ccu.getString(context, "placeholder_login_username",
        se.synenia.media.reader.base.R.string.dialog_login_customer_email));
    // Runs on both focus gain and focus loss; the check inside shows an error only when focus
    // leaves.
    usernameInput.setOnFocusChangeListener((v, isFocused) -> {
      checkUsernameOnFocusLost(context, v, isFocused);
    });
    usernameInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // React only when the text length changes
        if (count != before) {
          usernameErrorLabel.setVisibility(View.GONE);
          errorLabel.setVisibility(View.GONE);
          usernameInput.setBackground(
              ContextCompat.getDrawable(context, R.drawable.modal_input_background));
          refreshLoginButtonEnabled();
        }
      }
    });

    passwordInput = root.findViewById(R.id.password_input);
    passwordInput.setHint(ccu.getString(context, "placeholder_login_password",
        se.synenia.media.reader.base.R.string.dialog_login_password));
    passwordInput.setOnFocusChangeListener((v, isFocused) -> {
      checkPasswordOnFocusLost(context, v, isFocused);
    });
    passwordInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the field error only when characters were inserted. The general error label is
        // cleared on every change, deletions included.
        if (count > 0) {
          passwordErrorLabel.setVisibility(View.GONE);
          passwordInput.setBackground(
              ContextCompat.getDrawable(context, R.drawable.modal_input_background));
        }
        errorLabel.setVisibility(View.GONE);
        refreshLoginButtonEnabled();
      }
    });

    showHidePasswordButton.setOnClickListener(v -> togglePasswordVisibility(context, v));

    usernameErrorLabel = root.findViewById(R.id.username_error_label);
    passwordErrorLabel = root.findViewById(R.id.password_error_label);

    // Runs after all labels are assigned, because it writes into the title, message,
    // forgot-password and register labels.
    loadCustomContent();

    return root;
  }

  @Override
  public void setTextViewFontDefault(View root) {
    super.setTextViewFontDefault(root);

    titleLabel.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.BOLD));
  }

  @Override
  public String getDialogTag() {
    return TAG;
  }

  @Override
  public void dismiss() {
    Activity activity = getActivity();
    if (activity instanceof AuthorizationHostActivity) {
      ((AuthorizationHostActivity) getActivity()).setDialogIsOpen(false);
    }

    super.dismiss();
  }

  private void checkUsernameOnFocusLost(Context context, View v, boolean hasFocus) {
    // Trimming comes first, so whitespace-only input such as "  " becomes empty and counts as
    // invalid. The setText call also fires the username text watcher when the trimmed length
    // differs.
    trimTextField(usernameInput);
    CharSequence username = usernameInput.getText().toString();
    if (!hasFocus && !isValidUsername(username)) {
      usernameErrorLabel.setVisibility(View.VISIBLE);
      usernameInput.setBackground(
              ContextCompat.getDrawable(context, R.drawable.modal_input_background_error));
    }
  }

  private void checkPasswordOnFocusLost(Context context, View v, boolean hasFocus) {
    if (!hasFocus && passwordInput.getText().length() == 0) {
      passwordErrorLabel.setVisibility(View.VISIBLE);
      passwordInput.setBackground(
              ContextCompat.getDrawable(context, R.drawable.modal_input_background_error));
    }
  }

  private void close(boolean executeSuccessAction) {
    // The success action runs before dismiss, while the dialog is still attached.
    if (executeSuccessAction && successAction != null) {
      successAction.run();
    }
    dismiss();
  }

  private boolean isInputValid(CharSequence username, CharSequence password) {
    // Usernames are not trimmed here, so "  " enables the button until the field loses focus and
    // gets trimmed.
    return username != null && password != null &&
        isValidUsername(username) && password.length() != 0;
  }

  private boolean isPasswordHidden() {
    // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the type the hide branch
    // sets. The visible type (1 plus 144) gives 145, so the next toggle hides again.
    return passwordInput.getInputType() == 129;
  }

  private boolean isValidUsername(CharSequence username) {
    return username.length() != 0;
  }

  private void startPersistentLogin(View view) {
    userLogin(true);
  }

  private void cancelDialog(View view) {
    close(false);
  }

  private void togglePasswordVisibility(Context context, View view) {
    if (isPasswordHidden()) {
      passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
      showHidePasswordButton.setImageResource(R.drawable.ic_hide_password_24dp);
      showHidePasswordButton.setContentDescription(
          context.getString(se.synenia.media.reader.base.R.string.desc_hide_password_button));
    } else {
      passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      showHidePasswordButton.setImageResource(R.drawable.ic_show_password_24dp);
      showHidePasswordButton.setContentDescription(
          context.getString(se.synenia.media.reader.base.R.string.desc_show_password_button));
    }
  }

  /**
   * Only wired as the login button listener after a MaxUserTokensReached result; it sends persist
   * as false.
   */
  private void startLogin(View view) {
    userLogin(false);
  }

  /**
   * Gets null on success as well as each error, so despite the caller's name it handles both
   * outcomes. The early return skips re-enabling the button on success, since the dialog is
   * closing. On every error branch the button comes back enabled, letting the user retry.
   */
  private void handleLoginResult(HttpError error) {
    setLoginButtonVisibility(true);

    if (error == null) {
      errorLabel.setVisibility(View.GONE);
      close(true);
      return;
    } else if (error instanceof HttpError.ServerUnreachableError) {
      setErrorMessage(se.synenia.media.reader.base.R.string.toastmsg_no_internet_connection);
    } else if (error instanceof HttpError.ValidationFailedError) {
      setErrorMessage(se.synenia.media.reader.base.R.string.login_failed_customer_number_or_email);
    } else if (error instanceof HttpError.MaxUserTokensReached) {
      setErrorMessage(se.synenia.media.reader.base.R.string.login_failed_too_many_users);
      // Locks the inputs so that the retry through startLogin resends exactly the credentials that
      // hit the limit.
      usernameInput.setEnabled(false);
      passwordInput.setEnabled(false);
      cancelButton.setVisibility(View.VISIBLE);
      loginButton.setText(se.synenia.media.reader.base.R.string.action_login_max_users);
      loginButton.setOnClickListener(this::startLogin);
    } else {
      setErrorMessage(se.synenia.media.reader.base.R.string.login_failed_unknown_error);
    }
    loginButton.setEnabled(true);
  }

  private void dispatchLoginError(HttpError error) {
    // Passed to startLoginFlow as its callback. The UI work is handed to Dispatch.async.main
    // instead of running inside the callback itself.
    Dispatch.async.main(() -> handleLoginResult(error));
  }

  private void loadCustomContent() {
    // Each text comes from CustomContentCollectionUtil for the current locale, with a string
    // resource passed as the default where one is given. The message key has no default.
    Locale locale = getResources().getConfiguration().locale;
    CustomContentCollectionUtil ccu = CustomContentCollectionUtil.INSTANCE;

    setTitleHtml(ccu.getString("text_login_headline",
        getString(se.synenia.media.reader.base.R.string.dialog_login_header), locale));
    setMessageHtml(ccu.getString("text_login_lead", locale));
    setForgottenCredentialsHtml(wrapUrl(ccu.getUrl("external_link_forgot_password", locale),
        getString(se.synenia.media.reader.base.R.string.login_forgot_password)));

    String registerAction = ccu.getString("text_create_account",
        getString(se.synenia.media.reader.base.R.string.login_create_account), locale);
    String registerLinkHtml = wrapUrl(ccu.getUrl("external_link_create_account", locale), registerAction);
    String registerHtml = null;
    // The "no account" prefix is added only when the link HTML is non-empty. Otherwise
    // setRegisterHtml gets null rather than a bare prefix.
    if (!registerLinkHtml.isEmpty()) {
      String registerPrefix = ccu.getString("text_create_account_info",
          getString(se.synenia.media.reader.base.R.string.login_no_account), locale);
      registerHtml = registerPrefix + ' ' + registerLinkHtml;
    }
    setRegisterHtml(registerHtml);
  }

  private void setErrorMessage(int resourceId) {
    errorLabel.setText(resourceId);
    errorLabel.setVisibility(View.VISIBLE);
  }

  private void setForgottenCredentialsHtml(String html) {
    setTextViewHtmlText(forgottenCredentialsLabel, html);
  }

  private void setLoginButtonVisibility(boolean show) {
    // show=true brings the button back and hides the loader and its background. show=false does
    // the reverse, using INVISIBLE for the button so it keeps its layout space under the loader.
    int visibility;
    if (show) {
      visibility = View.GONE;
      loginButton.setVisibility(View.VISIBLE);
      loginLoaderBackgroundView.setVisibility(View.GONE);
    } else {
      visibility = View.VISIBLE;
      loginButton.setVisibility(View.INVISIBLE);
      loginLoaderBackgroundView.setVisibility(View.VISIBLE);
    }
    loginLoaderView.setVisibility(visibility);
  }

  private void setMessageHtml(String html) {
    setTextViewHtmlText(messageLabel, html);

    // Reads the rendered text, so HTML that renders to nothing also counts as empty.
    boolean isEmptyMessage = messageLabel.getText().toString().isEmpty();
    // With no message, the title gets its own bottom padding so the gap below it remains; with a
    // message it gets zero. Left, top and right padding are always reset to zero.
    int title_padding_bottom = isEmptyMessage
        ? getResources().getDimensionPixelSize(R.dimen.dialog_login_header_bottom_padding)
        : 0;

    titleLabel.setPadding(0, 0, 0, title_padding_bottom);
  }

  private void setRegisterHtml(String html) {
    setTextViewHtmlText(registerLabel, html);
  }

  private void setTitleHtml(String html) {
    setTextViewHtmlText(titleLabel, html);
  }

  private void trimTextField(EditText editText) {
    // Writes the text back even when nothing changed, which fires the text watchers.
    editText.setText(editText.getText().toString().trim());
  }

  private void refreshLoginButtonEnabled() {
    // Enabled only when both fields are non-empty. For example, a username of "a" with an empty
    // password leaves the button disabled.
    boolean inputValid = isInputValid(usernameInput.getText(), passwordInput.getText());
    loginButton.setEnabled(inputValid);
  }

  private void userLogin(boolean persist) {
    // Sends the untrimmed text as typed, since trimming happens only when the username field
    // changes focus.
    String username = usernameInput.getText().toString();
    String password = passwordInput.getText().toString();

    // Hides the button and disables it before the request, so repeated taps cannot start a second
    // login while one is running.
    setLoginButtonVisibility(false);
    loginButton.setEnabled(false);
    errorLabel.setVisibility(View.GONE);

    userManager.startLoginFlow(username, password, persist, this::dispatchLoginError);
  }

  /**
   * Stubs the two callbacks the inputs ignore, so each watcher above only supplies onTextChanged.
   */
  private abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
  }
}
