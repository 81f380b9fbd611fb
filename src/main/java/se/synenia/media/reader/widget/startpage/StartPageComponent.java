package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * One part of the start page. StartPageView creates its view and forwards lifecycle and save-state
 * calls to it.
 */
public abstract class StartPageComponent {

    /**
     * The prefix should match the one passed to onSaveInstanceState, so the saved keys are found
     * again.
     */
    public abstract View create(Context context, ViewGroup viewGroup, StartPageView startPageView,
                                Bundle savedInstanceState, String instanceStatePrefix);

    public abstract void hidePlaceholder();

    public abstract void invalidate();

    public abstract void onDestroyEntry();

    public abstract void onDestroyView();

    public abstract void onSaveInstanceState(Bundle outState, String instanceStatePrefix);

    public abstract boolean shouldAddToScrollView();

    public abstract void setupContent();
}
