package se.synenia.media.reader.fragment;

import unnamed.BaseBottomSheetDialogFragment;
import unnamed.LifecycleScope;

public abstract class RxBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Scope bound to this fragment's lifecycle, for subclasses' subscriptions.
     */
    protected LifecycleScope scope = LifecycleScope.of(this);

}
