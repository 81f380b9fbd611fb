/*
 * Gives the settings screen typed, non-null references to its views so callers never search by id
 * themselves. Both inflate overloads build the fragment_settings layout and pass its root to bind.
 * bind finds each required child in a fixed order and wraps each included setting row in an
 * ItemSettingsBinding. It calls the private constructor only once every lookup has succeeded. If
 * any view is absent, bind throws a NullPointerException naming that view's resource instead of
 * returning a partial object, and getRoot and settingsRootView both refer to the LinearLayout that
 * bind was given.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the layout root
 * through getRoot; every other view is a public final field fixed at construction.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to LinearLayout; a root of any other class makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Included rows are exposed as ItemSettingsBinding rather than as plain views, so the row's
   * inner views are reached through this object; the other ItemSettingsBinding fields follow the
   * same pattern.
   */
  @NonNull
  public final ItemSettingsBinding automaticDeleteButton;

  @NonNull
  public final ItemSettingsBinding automaticDownloadButton;

  @NonNull
  public final ConstraintLayout background1;

  @NonNull
  public final ConstraintLayout background2;

  @NonNull
  public final ConstraintLayout background3;

  @NonNull
  public final TextView cacheSizeText;

  @NonNull
  public final ItemSettingsBinding cmpSettingsButton;

  @NonNull
  public final TextView copyErrorButton;

  @NonNull
  public final ItemSettingsBinding deleteAccount;

  @NonNull
  public final ConstraintLayout deleteDownloadsButton;

  @NonNull
  public final TextView deleteDownloadsText;

  @NonNull
  public final TextView downloadsText;

  @NonNull
  public final ConstraintLayout holderTts;

  @NonNull
  public final ItemSettingsBinding licencesButton;

  @NonNull
  public final ConstraintLayout loginButton;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ItemSettingsBinding manageSubscriptions;

  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final ItemSettingsBinding policyButton;

  @NonNull
  public final ItemSettingsBinding rateAppButton;

  @NonNull
  public final ScrollView settingItemsScrollHost;

  /**
   * Not found by a search: bind assigns the root itself here, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final LinearLayout settingsRootView;

  @NonNull
  public final ConstraintLayout settingsTopBar;

  @NonNull
  public final ItemSettingsBinding showInstructionsButton;

  @NonNull
  public final TextView supportText;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView ttsText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final ItemSettingsBinding voiceButton;

  /**
   * Private, so bind is the only way to create an instance and no field can be null. The argument
   * list at the end of bind must keep this parameter order, since many neighbouring parameters
   * share a type and a swap would still compile.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsBinding automaticDeleteButton,
      @NonNull ItemSettingsBinding automaticDownloadButton,
      @NonNull ConstraintLayout background1, @NonNull ConstraintLayout background2,
      @NonNull ConstraintLayout background3, @NonNull TextView cacheSizeText,
      @NonNull ItemSettingsBinding cmpSettingsButton, @NonNull TextView copyErrorButton,
      @NonNull ItemSettingsBinding deleteAccount, @NonNull ConstraintLayout deleteDownloadsButton,
      @NonNull TextView deleteDownloadsText, @NonNull TextView downloadsText,
      @NonNull ConstraintLayout holderTts, @NonNull ItemSettingsBinding licencesButton,
      @NonNull ConstraintLayout loginButton, @NonNull TextView loginText,
      @NonNull ItemSettingsBinding manageSubscriptions, @NonNull SwitchCompat notificationSwitch,
      @NonNull ItemSettingsBinding policyButton, @NonNull ItemSettingsBinding rateAppButton,
      @NonNull ScrollView settingItemsScrollHost, @NonNull LinearLayout settingsRootView,
      @NonNull ConstraintLayout settingsTopBar, @NonNull ItemSettingsBinding showInstructionsButton,
      @NonNull TextView supportText, @NonNull TextView titleLabel, @NonNull TextView ttsText,
      @NonNull TextView userNameText, @NonNull TextView versionText,
      @NonNull ItemSettingsBinding voiceButton) {
    this.rootView = rootView;
    this.automaticDeleteButton = automaticDeleteButton;
    this.automaticDownloadButton = automaticDownloadButton;
    this.background1 = background1;
    this.background2 = background2;
    this.background3 = background3;
    this.cacheSizeText = cacheSizeText;
    this.cmpSettingsButton = cmpSettingsButton;
    this.copyErrorButton = copyErrorButton;
    this.deleteAccount = deleteAccount;
    this.deleteDownloadsButton = deleteDownloadsButton;
    this.deleteDownloadsText = deleteDownloadsText;
    this.downloadsText = downloadsText;
    this.holderTts = holderTts;
    this.licencesButton = licencesButton;
    this.loginButton = loginButton;
    this.loginText = loginText;
    this.manageSubscriptions = manageSubscriptions;
    this.notificationSwitch = notificationSwitch;
    this.policyButton = policyButton;
    this.rateAppButton = rateAppButton;
    this.settingItemsScrollHost = settingItemsScrollHost;
    this.settingsRootView = settingsRootView;
    this.settingsTopBar = settingsTopBar;
    this.showInstructionsButton = showInstructionsButton;
    this.supportText = supportText;
    this.titleLabel = titleLabel;
    this.ttsText = ttsText;
    this.userNameText = userNameText;
    this.versionText = versionText;
    this.voiceButton = voiceButton;
  }

  /**
   * Returns the view that bind received, unchanged.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root element are not resolved
   * against any container; use the three-argument form when the view will be added to a known
   * parent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true inflate would return the parent instead
    // of the new root and bind would then search the wrong view. The parent still serves to build
    // the root's layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Callers must pass a non-null parent when attachToParent is true; the root is then appended
    // as the parent's last child before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent id. If several views are missing, only the earliest one in
   * this order is reported, and fixing it may surface the next one on the following run.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // A break out of this labeled block skips the return and lands on the throw after it. Example:
    // a layout without cache_size_text passes the five earlier checks, breaks with id set to
    // R.id.cache_size_text, and the message then names cache_size_text.
    missingId: {
      id = R.id.automatic_delete_button;
      View automaticDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteButton == null) {
        break missingId;
      }
      // The row is bound as soon as it is found, so any check that ItemSettingsBinding.bind makes
      // on the row's own children runs before the remaining lookups here.
      ItemSettingsBinding binding_automaticDeleteButton = ItemSettingsBinding.bind(automaticDeleteButton);

      id = R.id.automatic_download_button;
      View automaticDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_automaticDownloadButton = ItemSettingsBinding.bind(automaticDownloadButton);

      id = R.id.background_1;
      // The cast assumes the view with this id is a ConstraintLayout or a subclass; a view of
      // another class throws ClassCastException here instead of reaching the missing-view message.
      // Later casts carry the same assumption for their own types.
      ConstraintLayout background1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (background1 == null) {
        break missingId;
      }

      id = R.id.background_2;
      ConstraintLayout background2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (background2 == null) {
        break missingId;
      }

      id = R.id.background_3;
      ConstraintLayout background3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (background3 == null) {
        break missingId;
      }

      id = R.id.cache_size_text;
      TextView cacheSizeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cacheSizeText == null) {
        break missingId;
      }

      id = R.id.cmp_settings_button;
      View cmpSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_cmpSettingsButton = ItemSettingsBinding.bind(cmpSettingsButton);

      id = R.id.copy_error_button;
      TextView copyErrorButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (copyErrorButton == null) {
        break missingId;
      }

      id = R.id.delete_account;
      View deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }
      ItemSettingsBinding binding_deleteAccount = ItemSettingsBinding.bind(deleteAccount);

      id = R.id.delete_downloads_button;
      ConstraintLayout deleteDownloadsButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteDownloadsButton == null) {
        break missingId;
      }

      id = R.id.delete_downloads_text;
      TextView deleteDownloadsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteDownloadsText == null) {
        break missingId;
      }

      id = R.id.downloads_text;
      TextView downloadsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadsText == null) {
        break missingId;
      }

      id = R.id.holder_tts;
      ConstraintLayout holderTts = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (holderTts == null) {
        break missingId;
      }

      id = R.id.licences_button;
      View licencesButton = ViewBindings.findChildViewById(rootView, id);
      if (licencesButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_licencesButton = ItemSettingsBinding.bind(licencesButton);

      id = R.id.login_button;
      ConstraintLayout loginButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_text;
      TextView loginText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.manage_subscriptions;
      View manageSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptions == null) {
        break missingId;
      }
      ItemSettingsBinding binding_manageSubscriptions = ItemSettingsBinding.bind(manageSubscriptions);

      id = R.id.notification_switch;
      // Needs the AppCompat SwitchCompat class or a subclass at this id; a different switch class
      // fails the cast.
      SwitchCompat notificationSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.policy_button;
      View policyButton = ViewBindings.findChildViewById(rootView, id);
      if (policyButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_policyButton = ItemSettingsBinding.bind(policyButton);

      id = R.id.rate_app_button;
      View rateAppButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_rateAppButton = ItemSettingsBinding.bind(rateAppButton);

      id = R.id.setting_items_scroll_host;
      ScrollView settingItemsScrollHost = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (settingItemsScrollHost == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused directly, so id is not updated for this
      // step.
      LinearLayout settingsRootView = (LinearLayout) rootView;

      id = R.id.settings_top_bar;
      ConstraintLayout settingsTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsTopBar == null) {
        break missingId;
      }

      id = R.id.show_instructions_button;
      View showInstructionsButton = ViewBindings.findChildViewById(rootView, id);
      if (showInstructionsButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_showInstructionsButton = ItemSettingsBinding.bind(showInstructionsButton);

      id = R.id.support_text;
      TextView supportText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.tts_text;
      TextView ttsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ttsText == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.voice_button;
      View voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }
      ItemSettingsBinding binding_voiceButton = ItemSettingsBinding.bind(voiceButton);

      // Reached only after every lookup succeeded; the root is passed twice, as rootView and as
      // settingsRootView.
      return new FragmentSettingsBinding((LinearLayout) rootView, binding_automaticDeleteButton,
          binding_automaticDownloadButton, background1, background2, background3, cacheSizeText,
          binding_cmpSettingsButton, copyErrorButton, binding_deleteAccount, deleteDownloadsButton,
          deleteDownloadsText, downloadsText, holderTts, binding_licencesButton, loginButton,
          loginText, binding_manageSubscriptions, notificationSwitch, binding_policyButton,
          binding_rateAppButton, settingItemsScrollHost, settingsRootView, settingsTopBar,
          binding_showInstructionsButton, supportText, titleLabel, ttsText, userNameText,
          versionText, binding_voiceButton);
    }
    // getResourceName expands id into its full name, with package, type and entry, so the message
    // says which view the layout lacks; only a break from the block above reaches this line.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
