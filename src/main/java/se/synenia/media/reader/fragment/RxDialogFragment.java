/*
 * Base class for dialog fragments that gives subclasses an AutoDispose scope bound to this
 * fragment's lifecycle.
 */
package se.synenia.media.reader.fragment;

import androidx.fragment.app.DialogFragment;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public abstract class RxDialogFragment extends DialogFragment {

    protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

}
