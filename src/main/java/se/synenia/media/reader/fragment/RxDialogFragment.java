package se.synenia.media.reader.fragment;

import androidx.fragment.app.DialogFragment;

import unnamed.LifecycleScope;

public abstract class RxDialogFragment extends DialogFragment {

    /**
     * Scope bound to this dialog's lifecycle, for subclasses' subscriptions.
     */
    protected LifecycleScope scope = LifecycleScope.of(this);

}
