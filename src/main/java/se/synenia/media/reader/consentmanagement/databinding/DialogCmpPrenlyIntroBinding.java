/*
 * View binding for the consent intro dialog layout. It holds the root LinearLayout, two buttons
 * for approving all or only the required items, a settings label that acts as a button, and
 * description and heading text views. inflate creates the layout and passes its root to bind. bind
 * looks up each required child by id, in field order, and either returns a binding that holds all
 * of them or throws naming the first id it could not find.
 */
package se.synenia.media.reader.consentmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * dialog_cmp_prenly_intro.xml
 */
public final class DialogCmpPrenlyIntroBinding implements ViewBinding {

  /**
   * The inflated layout root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cmpButtonApproveAll;

  @NonNull
  public final Button cmpButtonApproveRequired;

  @NonNull
  public final TextView cmpButtonSettings;

  @NonNull
  public final TextView cmpIntroDescription;

  @NonNull
  public final TextView cmpIntroHeading;

  private DialogCmpPrenlyIntroBinding(@NonNull LinearLayout rootView, @NonNull Button cmpButtonApproveAll, @NonNull Button cmpButtonApproveRequired, @NonNull TextView cmpButtonSettings, @NonNull TextView cmpIntroDescription, @NonNull TextView cmpIntroHeading) {
    this.rootView = rootView;
    this.cmpButtonApproveAll = cmpButtonApproveAll;
    this.cmpButtonApproveRequired = cmpButtonApproveRequired;
    this.cmpButtonSettings = cmpButtonSettings;
    this.cmpIntroDescription = cmpIntroDescription;
    this.cmpIntroHeading = cmpIntroHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand, so the returned root is
    // the layout itself. The parent is used only to build layout params, and it must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_cmp_prenly_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break it names the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this labelled block and skips the return below.
    missingId: {
      id = R.id.cmp_button_approve_all;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
      Button cmpButtonApproveAll = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveAll == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_required;
      Button cmpButtonApproveRequired = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveRequired == null) {
        break missingId;
      }

      id = R.id.cmp_button_settings;
      TextView cmpButtonSettings = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonSettings == null) {
        break missingId;
      }

      id = R.id.cmp_intro_description;
      TextView cmpIntroDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpIntroDescription == null) {
        break missingId;
      }

      id = R.id.cmp_intro_heading;
      TextView cmpIntroHeading = ViewBindings.findChildViewById(rootView, id);
      if (cmpIntroHeading == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogCmpPrenlyIntroBinding((LinearLayout) rootView, cmpButtonApproveAll, cmpButtonApproveRequired, cmpButtonSettings, cmpIntroDescription, cmpIntroHeading);
    }
    // getResourceName gives the full resource name of the missing id, which makes the exception
    // message easy to trace to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
