/*
 * View binding for the consent settings dialog layout: the root LinearLayout, three approve
 * buttons (all, required, selected), a heading, a description and the RecyclerView that lists the
 * settings. The inflate overloads create the layout and hand its root to bind. bind resolves the
 * six children one after another and either returns a binding holding all of them or throws a
 * NullPointerException naming the first id it did not find.
 */
package se.synenia.media.reader.consentmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * dialog_cmp_prenly_settings.xml
 */
public final class DialogCmpPrenlySettingsBinding implements ViewBinding {

  /**
   * The layout root that getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cmpButtonApproveAll;

  @NonNull
  public final Button cmpButtonApproveRequired;

  @NonNull
  public final Button cmpButtonApproveSelected;

  @NonNull
  public final TextView cmpSettingHeading;

  @NonNull
  public final TextView cmpSettingsDescription;

  @NonNull
  public final RecyclerView cmpSettingsList;

  private DialogCmpPrenlySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button cmpButtonApproveAll, @NonNull Button cmpButtonApproveRequired, @NonNull Button cmpButtonApproveSelected, @NonNull TextView cmpSettingHeading, @NonNull TextView cmpSettingsDescription, @NonNull RecyclerView cmpSettingsList) {
    this.rootView = rootView;
    this.cmpButtonApproveAll = cmpButtonApproveAll;
    this.cmpButtonApproveRequired = cmpButtonApproveRequired;
    this.cmpButtonApproveSelected = cmpButtonApproveSelected;
    this.cmpSettingHeading = cmpSettingHeading;
    this.cmpSettingsDescription = cmpSettingsDescription;
    this.cmpSettingsList = cmpSettingsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root without layout params from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; when attachToParent is true it is added here
    // instead, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.dialog_cmp_prenly_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed.
    int id;
    // Each null lookup breaks out of this block; the constructor call is reached only when all six
    // views exist.
    missingId: {
      // These two button ids are also used in the intro layout; each binding searches only below
      // its own root, so the lookups don't mix.
      id = R.id.cmp_button_approve_all;
      Button cmpButtonApproveAll = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveAll == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_required;
      Button cmpButtonApproveRequired = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveRequired == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_selected;
      Button cmpButtonApproveSelected = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveSelected == null) {
        break missingId;
      }

      id = R.id.cmp_setting_heading;
      TextView cmpSettingHeading = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingHeading == null) {
        break missingId;
      }

      id = R.id.cmp_settings_description;
      TextView cmpSettingsDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsDescription == null) {
        break missingId;
      }

      id = R.id.cmp_settings_list;
      // The list must be a RecyclerView in the layout; its adapter is not set here.
      RecyclerView cmpSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsList == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogCmpPrenlySettingsBinding((LinearLayout) rootView, cmpButtonApproveAll, cmpButtonApproveRequired, cmpButtonApproveSelected, cmpSettingHeading, cmpSettingsDescription, cmpSettingsList);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
