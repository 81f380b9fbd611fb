/*
 * Base class for bottom sheet dialogs that gives subclasses an AutoDispose scope tied to this
 * fragment's lifecycle.
 */
package se.synenia.media.reader.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public abstract class RxBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

}
