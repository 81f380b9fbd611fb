/*
 * RxJava Function that casts each input to AutoDisposeViewModel.ViewModelEvent and returns
 * AutoDisposeViewModel.mapViewModelEvent's result.
 */
package se.synenia.media.reader.utils;

import io.reactivex.rxjava3.functions.Function;

public final class ViewModelEventMapper implements Function {
    @Override
    public final Object apply(Object obj) {
        return AutoDisposeViewModel.mapViewModelEvent((AutoDisposeViewModel.ViewModelEvent) obj);
    }
}
