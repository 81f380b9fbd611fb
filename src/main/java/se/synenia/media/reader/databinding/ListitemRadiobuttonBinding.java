/*
 * Binds listitem_radiobutton, a ConstraintLayout root with one RadioButton child. bind finds
 * item_radio_button below the root and returns a binding in which getRoot and
 * itemRadioButtonHolder are the same ConstraintLayout. If the button is absent, bind throws a
 * NullPointerException carrying the button's resource name.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ListitemRadiobuttonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton itemRadioButton;

  @NonNull
  public final ConstraintLayout itemRadioButtonHolder;

  private ListitemRadiobuttonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton itemRadioButton, @NonNull ConstraintLayout itemRadioButtonHolder) {
    this.rootView = rootView;
    this.itemRadioButton = itemRadioButton;
    this.itemRadioButtonHolder = itemRadioButtonHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemRadiobuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemRadiobuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which bind casts;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_radiobutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemRadiobuttonBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.item_radio_button;
      RadioButton itemRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRadioButton == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because it is the root itself.
      ConstraintLayout itemRadioButtonHolder = (ConstraintLayout) rootView;

      return new ListitemRadiobuttonBinding((ConstraintLayout) rootView, itemRadioButton,
          itemRadioButtonHolder);
    }
    // getResourceName gives the full package:type/entry name, here ending in id/item_radio_button;
    // it throws Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
