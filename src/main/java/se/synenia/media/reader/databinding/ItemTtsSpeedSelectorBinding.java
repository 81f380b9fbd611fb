/*
 * Holds the single CheckedTextView that makes up the item_tts_speed_selector layout and returns it
 * from getRoot. Both inflate overloads end in bind, which checks for null and casts.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

public final class ItemTtsSpeedSelectorBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private ItemTtsSpeedSelectorBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the layout root rather than the parent; with
    // attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_tts_speed_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new ItemTtsSpeedSelectorBinding((CheckedTextView) rootView);
  }
}
