/*
 * Runs one half of an item change animation and reports it to the ItemChangeAnimator: id 0 follows
 * the old holder's view and any other id the new holder's. When the animation starts, it reports
 * the change as starting for that holder. When it ends, it detaches itself from the view animator
 * and restores the view's alpha and translation. It then reports the change finished, drops the
 * holder from mChangeAnimations and calls dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ChangeAnimationListener extends AnimatorListenerAdapter {
    public final int id;
    public final ItemChangeAnimator itemAnimator;
    public final ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeAnimationListener(ItemChangeAnimator itemAnimator, ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View itemView, int id) {
        this.id = id;
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.id) {
            case 0:
                // A ViewPropertyAnimator keeps its listener across later animations, so clearing
                // it stops this listener firing for the next animation on the same view.
                this.viewAnimator.setListener(null);
                // Resetting to full opacity and zero offset leaves the view in its resting state
                // even if it ended mid-fade or mid-slide.
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.itemAnimator.dispatchChangeFinished(this.changeInfo.oldHolder, true);
                this.itemAnimator.mChangeAnimations.remove(this.changeInfo.oldHolder);
                // Runs after the removal, so this holder is no longer in mChangeAnimations when
                // the animator is asked to finish.
                this.itemAnimator.dispatchFinishedWhenDone();
                return;
            default:
                this.viewAnimator.setListener(null);
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.itemAnimator.dispatchChangeFinished(this.changeInfo.newHolder, false);
                this.itemAnimator.mChangeAnimations.remove(this.changeInfo.newHolder);
                this.itemAnimator.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.id) {
            case 0:
                this.itemAnimator.dispatchChangeStarting(this.changeInfo.oldHolder, true);
                return;
            default:
                this.itemAnimator.dispatchChangeStarting(this.changeInfo.newHolder, false);
                return;
        }
    }
}
