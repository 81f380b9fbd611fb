package se.synenia.media.reader.activity.articlereader;

import android.view.View;

import se.synenia.media.reader.utils.AnimatedValue;

/**
 * Cross-fades between the main pager (value 0) and the secondary pager (value 1). At 0 the
 * secondary pager is gone; at 1 the main pager is invisible.
 */
public class AnimateBetweenPagers extends AnimatedValue {

    private final View mainPager;
    private final View secondaryPager;

    public AnimateBetweenPagers(View mainPager, View secondaryPager) {
        this.mainPager = mainPager;
        this.secondaryPager = secondaryPager;
    }

    /**
     * Both pagers are made visible on every step because onEnd may have hidden one. Example: 0.25
     * gives main alpha 0.75, secondary 0.25.
     */
    @Override
    public void onValueUpdated(float value) {
        mainPager.setVisibility(View.VISIBLE);
        secondaryPager.setVisibility(View.VISIBLE);
        mainPager.setAlpha(1 - value);
        secondaryPager.setAlpha(value);
    }

    @Override
    public void onEnd(float endValue) {
        // An end value strictly between 0 and 1 leaves both pagers visible.
        if (endValue <= 0) {
            secondaryPager.setVisibility(View.GONE);
        } else if (endValue >= 1) {
            mainPager.setVisibility(View.INVISIBLE);
        }
    }
}
