/*
 * View binding for one row of the consent settings list: the root LinearLayout with a SwitchCompat
 * and a description text view. inflate creates the row layout and passes it to bind, which looks
 * up both children by id and throws a NullPointerException naming the first missing one.
 */
package se.synenia.media.reader.consentmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * item_cmp_prenly_setting.xml
 */
public final class ItemCmpPrenlySettingBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cmpSettingSwitch;

  @NonNull
  public final TextView cmpSettingsDescription;

  private ItemCmpPrenlySettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat cmpSettingSwitch, @NonNull TextView cmpSettingsDescription) {
    this.rootView = rootView;
    this.cmpSettingSwitch = cmpSettingSwitch;
    this.cmpSettingsDescription = cmpSettingsDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCmpPrenlySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * For list rows the parent is usually passed with attachToParent false, so the row gets the
   * parent's layout params without being added to it.
   */
  @NonNull
  public static ItemCmpPrenlySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_cmp_prenly_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCmpPrenlySettingBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labelled block early skips the return and goes to the exception below, with id
    // still holding the failed lookup.
    missingId: {
      id = R.id.cmp_setting_switch;
      SwitchCompat cmpSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingSwitch == null) {
        break missingId;
      }

      // The settings dialog layout uses the same id for its own description; this lookup searches
      // only inside the row, so it finds the row's text view.
      id = R.id.cmp_settings_description;
      TextView cmpSettingsDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if the row layout's root is not a LinearLayout.
      return new ItemCmpPrenlySettingBinding((LinearLayout) rootView, cmpSettingSwitch, cmpSettingsDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
