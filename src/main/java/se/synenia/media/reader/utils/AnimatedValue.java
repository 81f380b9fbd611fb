/*
 * Queues animation segments and plays them one after another with Android's ValueAnimator, handing
 * each interpolated value to the subclass through onValueUpdated. Callers chain from(...) to set
 * the start, one or more to(...) calls to enqueue segments, optional addEndAction calls, then
 * animate(). startNextAnimation takes the head Frame and runs it from startValue to its target.
 * The listener's end callback then starts the next one until the queue is empty, and then calls
 * onEnd. The listener locks the same instance monitor as the public methods, so callbacks and
 * builder calls never interleave.
 */
package se.synenia.media.reader.utils;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import java.util.LinkedList;
import java.util.List;

import se.synenia.media.reader.thread.BinarySemaphore;

/**
 * A value that animates with a specified modifier to a specified value.
 */
public abstract class AnimatedValue {

	private static final String TAG = AnimatedValue.class.getSimpleName();
	
	/**
	 * Pending segments in FIFO order; each is removed when it starts, so this holds only segments
	 * not yet begun.
	 */
	private List<Frame> steps = new LinkedList<>();
	/**
	 * Advanced to a segment's target as soon as that segment starts, so each queued segment
	 * continues from where the previous one ends.
	 */
	private double startValue;
	private float currentValue;
	private ValueAnimator animator;
	/**
	 * Set by the cancel callback so the end callback that follows a cancel only resets it and
	 * releases the semaphore, without end actions, the next segment or onEnd.
	 */
	private boolean cancelled = false;
    private BinarySemaphore stoppedSemaphore = new BinarySemaphore(true);
    /**
     * Run after every segment that ends without a cancel, not just the last; stopAnimation does
     * not remove them.
     */
    private List<Runnable> endActions = new LinkedList<>();
    
    private AnimationListener animationListener = new AnimationListener() {
		
		@Override
		public void onAnimationEnd(Animator animation) {
            synchronized (AnimatedValue.this) {
                currentValue = (float) ((ValueAnimator) animation).getAnimatedValue();
                if (!cancelled) {
                    animator = null;
                    onValueUpdated(currentValue);
                    for (Runnable endAction : endActions) {
                        endAction.run();
                    }
                    // Only when no segment remains is the stop semaphore released and onEnd
                    // called; otherwise the next segment continues the chain.
                    if (!startNextAnimation()) {
                        stoppedSemaphore.release();
                        onEnd(currentValue);
                    }
                } else {
                    cancelled = false;
                    stoppedSemaphore.release();
                }
            }
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
            synchronized (AnimatedValue.this) {
                cancelled = true;
                animator = null;
                currentValue = (float) ((ValueAnimator) animation).getAnimatedValue();
                onValueUpdated(currentValue);
                onCancel();
            }
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
            synchronized (AnimatedValue.this) {
                currentValue = (float) animation.getAnimatedValue();
                onValueUpdated(currentValue);
            }
		}
	};
	
	/**
	 * Discards any running or queued segments and starts the next sequence from the last value
	 * reported to onValueUpdated.
	 */
	public synchronized AnimatedValue from() {
		stopAnimation();
		startValue = currentValue;
		return this;
	}

	public synchronized AnimatedValue from(double value) {
		stopAnimation();
		startValue = value;
		return this;
	}

	/**
	 * Uses a DecelerateInterpolator; a negative or NaN argument is logged and the segment dropped,
	 * with the builder returned unchanged.
	 */
	public synchronized AnimatedValue to(double value, double duration) {
		if (duration < 0) {
			Log.e(TAG, "Negative duration!", new Exception());
			return this;
		}
        else if (Double.isNaN(value)) {
            Log.e(TAG, "Target value is NaN!", new Exception());
            return this;
        }
        else if (Double.isNaN(duration)) {
            Log.e(TAG, "Duration is NaN!", new Exception());
            return this;
        }
		return to(value, duration, new DecelerateInterpolator());
	}
	
	/**
	 * Duration is in seconds and becomes milliseconds when the segment starts, e.g. 0.25 gives 250
	 * ms.
	 */
	public synchronized AnimatedValue to(double value, double duration, TimeInterpolator interpolator) {
		if (duration < 0) {
			Log.e(TAG, "Negative duration!", new Exception());
			return this;
		}
        else if (Double.isNaN(value)) {
            Log.e(TAG, "Target value is NaN!", new Exception());
            return this;
        }
        else if (Double.isNaN(duration)) {
            Log.e(TAG, "Duration is NaN!", new Exception());
            return this;
        }
		steps.add(new Frame(value, duration, interpolator));
		return this;
	}

    public synchronized AnimatedValue addEndAction(Runnable action) {
        endActions.add(action);
        return this;
    }

	/**
	 * Does nothing while a segment is running; with an empty queue it calls onStart and then
	 * immediately onEnd with the start value.
	 */
	public synchronized void animate() {
		if (animator == null) {
            onStart();
            if (!startNextAnimation()) {
                onEnd((float) startValue);
            }
		}
	}

    public boolean isAnimating() {
        return animator != null;
    }

    /**
     * Returns true only if a segment was running; after cancelling it waits on the semaphore that
     * the end callback releases, then clears the queue in every case and releases the semaphore
     * again.
     */
    public synchronized boolean stopAnimation() {
        boolean result;
        if (animator != null) {
            animator.cancel();
            animator = null;
            try {
                stoppedSemaphore.acquire();
            } catch (InterruptedException iE) {}
            result = true;
        }
        else {
            result = false;
        }
        steps.clear();
        cancelled = false;
        stoppedSemaphore.release();
        return result;
    }

    /**
     * Returns false with nothing started when the queue is empty, which callers use to decide when
     * to call onEnd.
     */
    private synchronized boolean startNextAnimation() {
        if (!steps.isEmpty()) {
            Frame queuedAnimation = steps.remove(0);

            animator = ValueAnimator.ofFloat(
                    (float) startValue,
                    (float) queuedAnimation.targetValue
            );
            animator.addListener(animationListener);
            animator.addUpdateListener(animationListener);
            // The cast truncates toward zero, so a duration below 0.001 s runs as 0 ms.
            animator.setDuration((int) (queuedAnimation.duration * 1000D));
            animator.setInterpolator(queuedAnimation.interpolator);
            startValue = queuedAnimation.targetValue;
            animator.start();
            return true;
        }
        else {
            return false;
        }
    }
	
	/**
	 * Called on every animator tick and again with the final value on end or cancel, always under
	 * the instance lock.
	 */
	public abstract void onValueUpdated(float value);
	
	public void onCancel() {}
	
	public void onStart() {}
	
	public void onEnd(float endValue) {}

	public interface AnimationListener extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {}
	
	public static class Frame {

		private double targetValue;
		private double duration;
		private TimeInterpolator interpolator;

		public Frame(double targetValue, double duration, TimeInterpolator interpolator) {
			this.targetValue = targetValue;
			this.duration = duration;
			this.interpolator = interpolator;
		}

	}
	
}
