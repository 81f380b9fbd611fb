/*
 * Binds the fragment_select_voice layout: a ConstraintLayout root, also exposed as archivePage,
 * that holds a back button, a title label, a top bar ConstraintLayout and a RecyclerView for the
 * voice list. inflate inflates the layout and hands its root to bind. bind casts the root and then
 * looks up the four child views in a fixed order. It returns a binding only when all four are
 * present; otherwise it throws an exception naming the first id not found.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FragmentSelectVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, cast in bind, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final RecyclerView voiceList;

  @NonNull
  public static FragmentSelectVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind. The parent, when
    // given, only supplies layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_select_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentSelectVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archivePage, @NonNull ImageButton backButton,
      @NonNull TextView titleLabel, @NonNull ConstraintLayout topBar,
      @NonNull RecyclerView voiceList) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.backButton = backButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.voiceList = voiceList;
  }

  @NonNull
  public static FragmentSelectVoiceBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException straight away.
    ConstraintLayout archivePage = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.back_button;
      // id is stored before each lookup, so a later break reports exactly this id when the view is
      // absent. A view of another type under the id fails the cast instead.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.voice_list;
      RecyclerView voiceList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (voiceList == null) {
        break missingId;
      }

      return new FragmentSelectVoiceBinding((ConstraintLayout) rootView, archivePage, backButton,
          titleLabel, topBar, voiceList);
    }
    // Reached only through a break. Example: if back_button, title_label and top_bar are found but
    // voice_list is not, id is R.id.voice_list, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
