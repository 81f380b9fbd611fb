/*
 * A BehaviorSubject holds the view model's lifecycle state, which starts at CREATED and moves to
 * CLEARED when onCleared runs. AutoDispose reads the current state through peekLifecycle, maps it
 * to its ending event through correspondingEvents, and waits on lifecycle for that event before
 * disposing the bound streams.
 */
package se.synenia.media.reader.utils;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import autodispose2.lifecycle.CorrespondingEventsFunction;
import autodispose2.lifecycle.LifecycleEndedException;
import autodispose2.lifecycle.LifecycleScopeProvider;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A view model that is a lifecycle scope for AutoDispose: subscriptions bound to it end when the
 * view model is cleared.
 */
public abstract class AutoDisposeViewModel extends AndroidViewModel
        implements LifecycleScopeProvider<AutoDisposeViewModel.ViewModelEvent> {

    public enum ViewModelEvent {
        CREATED,
        CLEARED
    }

    /**
     * Created with a default value, so peekLifecycle has a state from construction on, and a new
     * subscriber to lifecycle gets the current state at once.
     */
    private final BehaviorSubject<ViewModelEvent> lifecycleEvents =
            BehaviorSubject.createDefault(ViewModelEvent.CREATED);

    public AutoDisposeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A subscription made while CREATED ends at CLEARED; binding after onCleared fails.
     */
    public static ViewModelEvent mapViewModelEvent(ViewModelEvent event) {
        if (event == ViewModelEvent.CREATED) {
            return ViewModelEvent.CLEARED;
        }
        throw new LifecycleEndedException("Cannot bind to ViewModel lifecycle after onCleared.");
    }

    @Override
    public Observable<ViewModelEvent> lifecycle() {
        // hide keeps callers from casting the stream back to the subject and pushing their own
        // events.
        return lifecycleEvents.hide();
    }

    @Override
    public CorrespondingEventsFunction<ViewModelEvent> correspondingEvents() {
        return AutoDisposeViewModel::mapViewModelEvent;
    }

    @Override
    public ViewModelEvent peekLifecycle() {
        return lifecycleEvents.getValue();
    }

    @Override
    protected void onCleared() {
        // Emitting CLEARED is the event that ends subscriptions bound while CREATED, as
        // mapViewModelEvent maps it.
        lifecycleEvents.onNext(ViewModelEvent.CLEARED);
        super.onCleared();
    }
}
