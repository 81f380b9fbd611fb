/*
 * Keeps a view's translation consistent while an animator and a transition run. Pausing jumps the
 * view to the end translation and resuming restores the live one. Cancelling records the view's
 * position on tagView's transition_position tag, and the end of the transition fixes the end
 * translation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.transition.Transition;

public final class TranslationRestorer extends AnimatorListenerAdapter implements TransitionCallback
{
	public final View tagView;
	public float savedTranslationX;
	public float savedTranslationY;
	public final float endX;
	public final float endY;
	public final int startX;
	public final int startY;
	public final View view;
	public int[] tagPosition;
	
	public TranslationRestorer(final View view, final View tagView, final int n, final int n2, final float endX, final float endY) {
		this.view = view;
		this.tagView = tagView;
		// Stores the start with the translation removed; for example, n 120 and translationX 20
		// give startX 100.
		this.startX = n - Math.round(view.getTranslationX());
		this.startY = n2 - Math.round(view.getTranslationY());
		this.endX = endX;
		this.endY = endY;
		// A position already on the tag is taken over and the tag is cleared; cancel reuses that
		// array.
		this.tagPosition = (int[])tagView.getTag(TransitionIds.transition_position);
		if (this.tagPosition != null) {
			this.tagView.setTag(TransitionIds.transition_position, (Object)null);
		}
	}
	@Override
	public final void onEnd(final Transition transition) {
		this.view.setTranslationX(this.endX);
		this.view.setTranslationY(this.endY);
		transition.w(this);
	}

	@Override
	public final void onAnimationCancel(final Animator animator) {
		if (this.tagPosition == null) {
			this.tagPosition = new int[2];
		}
		// Adds back the current translation; for example, startX 100 and translationX 35 store
		// 135.
		this.tagPosition[0] = Math.round(this.startX + this.view.getTranslationX());
		this.tagPosition[1] = Math.round(this.startY + this.view.getTranslationY());
		this.tagView.setTag(TransitionIds.transition_position, (Object)this.tagPosition);
	}

	@Override
	public final void onAnimationPause(final Animator animator) {
		// Saves the live translation first so onAnimationResume can restore it.
		this.savedTranslationX = this.view.getTranslationX();
		this.savedTranslationY = this.view.getTranslationY();
		this.view.setTranslationX(this.endX);
		this.view.setTranslationY(this.endY);
	}

	@Override
	public final void onAnimationResume(final Animator animator) {
		this.view.setTranslationX(this.savedTranslationX);
		this.view.setTranslationY(this.savedTranslationY);
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onStart(final Transition transition) {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}
}
