/*
 * Keeps one view's tagged transform matrix and its translation, scale and rotation properties
 * consistent while a ChangeTransform animation pauses, resumes, is cancelled or ends. On pause, a
 * copy of the start-state matrix is stored as the view's transition_transform tag and the saved
 * TransformValues are reapplied. On resume, the view's own transform properties go back to
 * identity. On end, the tags are updated unless the animation was cancelled, and then the
 * animation matrix is cleared and the saved values are reapplied.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.view.View;

import androidx.transition.ChangeTransform;

import java.util.WeakHashMap;

public final class ChangeTransformListener extends AnimatorListenerAdapter {

    /**
     * Holder whose matrix is copied into animMatrix each time the animation pauses.
     */
    public final MatrixHolder startState;
    public final View view;
    /**
     * Saved translation, scale and rotation values that are written back to the view on pause and
     * on end.
     */
    public final TransformValues viewState;
    /**
     * Final matrix, copied into the tag at end only when includeMatrix and the transform's U field
     * are both true.
     */
    public final Matrix matrix;
    /**
     * Scratch matrix allocated once and itself stored as the tag, so each later set call on it
     * also changes the matrix the view's tag points to.
     */
    public final Matrix animMatrix;
    public final boolean includeMatrix;
    /**
     * Set only by onAnimationCancel and never cleared, so after a cancel, onAnimationEnd leaves
     * both tags as they were.
     */
    public boolean cancelled;
    public final ChangeTransform transform;

    public ChangeTransformListener(final ChangeTransform transform, final boolean includeMatrix, final Matrix matrix, final View view, final TransformValues viewState, final MatrixHolder startState) {
        this.transform = transform;
        this.includeMatrix = includeMatrix;
        this.matrix = matrix;
        this.view = view;
        this.viewState = viewState;
        this.startState = startState;
        this.animMatrix = new Matrix();
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {

        // When cancelled, control skips straight to the animation-matrix reset and the property
        // restore below.
        if (!this.cancelled) {
            // Keeps the end matrix as the view's tag and restores the properties; otherwise the
            // else branch removes both tags.
            if (this.includeMatrix && this.transform.U) {
                final Matrix matrix = this.animMatrix;
                // Matrix.set copies the values, so the tag holds a snapshot of this.matrix rather
                // than the object itself.
                matrix.set(this.matrix);
                final View view = this.view;
                view.setTag(ResourceIds.transition_transform, matrix);

                TransformValues viewState = this.viewState;
                // getClass() throws NullPointerException here when viewState is null, before any
                // property is written.
                viewState.getClass();
                String[] viewProperties = ChangeTransform.X;
                view.setTranslationX(viewState.translationX);
                view.setTranslationY(viewState.translationY);

                WeakHashMap viewMap = ViewCompatTags.viewMap;
                ViewTransformCompat.setTranslationZ(view, viewState.translationZ);
                view.setScaleX(viewState.scaleX);
                view.setScaleY(viewState.scaleY);
                view.setRotationX(viewState.rotationX);
                view.setRotationY(viewState.rotationY);
                view.setRotation(viewState.rotation);
            } else {
                View view = this.view;
                // Clears both the transform and the parent matrix tags, so no stale matrix stays
                // attached to the view.
                view.setTag(ResourceIds.transition_transform, (Object) null);
                view.setTag(ResourceIds.parent_matrix, (Object) null);
            }
        }

        // Runs on every end, cancelled or not, so the view is drawn from its plain properties
        // again.
        AnimationMatrixSupport.impl.setAnimationMatrix(this.view, (Matrix) null);

        // The restore runs unconditionally, so the property writes in the first branch above are
        // repeated here.
        TransformValues viewState = this.viewState;
        viewState.getClass();
        String[] viewProperties = ChangeTransform.X;
        View view = this.view;
        view.setTranslationX(viewState.translationX);
        view.setTranslationY(viewState.translationY);

        WeakHashMap viewMap = ViewCompatTags.viewMap;
        ViewTransformCompat.setTranslationZ(view, viewState.translationZ);
        view.setScaleX(viewState.scaleX);
        view.setScaleY(viewState.scaleY);
        view.setRotationX(viewState.rotationX);
        view.setRotationY(viewState.rotationY);
        view.setRotation(viewState.rotation);
    }

    @Override
    public final void onAnimationPause(final Animator animation) {
        // Copies the start-state matrix into the shared scratch matrix, which becomes the tag
        // below.
        Matrix startState = this.startState.matrix;
        Matrix animMatrix = this.animMatrix;
        animMatrix.set(startState);

        View view = this.view;
        view.setTag(ResourceIds.transition_transform, (Object) animMatrix);
        TransformValues viewState = this.viewState;
        viewState.getClass();
        String[] viewProperties = ChangeTransform.X;
        view.setTranslationX(viewState.translationX);
        view.setTranslationY(viewState.translationY);
        WeakHashMap viewMap = ViewCompatTags.viewMap;
        ViewTransformCompat.setTranslationZ(view, viewState.translationZ);
        view.setScaleX(viewState.scaleX);
        view.setScaleY(viewState.scaleY);
        view.setRotationX(viewState.rotationX);
        view.setRotationY(viewState.rotationY);
        view.setRotation(viewState.rotation);
    }

    @Override
    public final void onAnimationResume(final Animator animation) {
        // Sets translation X, Y and Z and every rotation to 0 and both scales to 1, the identity
        // values for these properties.
        String[] viewProperties = ChangeTransform.X;
        View view = this.view;
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        WeakHashMap viewMap = ViewCompatTags.viewMap;
        ViewTransformCompat.setTranslationZ(view, 0.0F);
        float f1 = 1.0f;
        view.setScaleX(f1);
        view.setScaleY(f1);
        view.setRotationX(0.0F);
        view.setRotationY(0.0F);
        view.setRotation(0.0F);
    }
}
