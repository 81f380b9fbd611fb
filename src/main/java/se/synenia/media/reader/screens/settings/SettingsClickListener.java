/*
 * A single click listener class serves three SettingsFragment actions, chosen by kind, each given
 * a target object whose type fits that action.
 */
package se.synenia.media.reader.screens.settings;

import android.app.Dialog;
import android.view.View;

import se.synenia.domain.model.AppConfigSettings;

import unnamed.SettingsDialog;

/**
 * Click listener that dispatches to one of several {@link SettingsFragment} handlers,
 * selected by its kind.
 */
public final class SettingsClickListener implements View.OnClickListener {

  public final int kind;
  public final Object target;
  public final SettingsFragment fragment;

  /**
   * Fixes kind to 0, the sendDeviceInfoClicked path.
   */
  public SettingsClickListener(SettingsDialog target, SettingsFragment fragment) {
    super();
    this.kind = 0;
    this.target = target;
    this.fragment = fragment;
  }

  public SettingsClickListener(SettingsFragment fragment, Object target, int kind) {
    this.kind = kind;
    this.fragment = fragment;
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    // Kinds 0 and 1 cast target to Dialog, and any other value, negative included, casts it to
    // AppConfigSettings; a target of the wrong type throws ClassCastException on click.
    switch (this.kind) {
      case 0:
        SettingsFragment.sendDeviceInfoClicked((Dialog) this.target, this.fragment, v);
        return;
      case 1:
        SettingsFragment.confirmClearCache((Dialog) this.target, this.fragment, v);
        return;
      default:
        SettingsFragment$setupAccountDeletion$2.accountDeleteClicked(
            this.fragment,
            (AppConfigSettings) this.target,
            v);
        return;
    }
  }
}
