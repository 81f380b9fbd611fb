package se.synenia.media.reader.utils;

import unnamed.EventFunction;

/**
 * Casts the incoming object to a ViewModelEvent. Any other type throws ClassCastException.
 */
public final class ViewModelEventMapper implements EventFunction {
    @Override
    public final Object apply(Object obj) {
        return AutoDisposeViewModel.mapViewModelEvent((AutoDisposeViewModel.ViewModelEvent) obj);
    }
}
