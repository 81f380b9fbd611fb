package se.synenia.media.reader.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import unnamed.LifecycleScope;

public abstract class RxBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Scope bound to this fragment's lifecycle, for subclasses' subscriptions.
     */
    protected LifecycleScope scope = LifecycleScope.of(this);

}
