/*
 * Applies a computed progress value to a view on each cycle step. A MotionLayout gets setProgress
 * directly, and any other view has its public setProgress(float) looked up and called by
 * reflection. If the lookup fails, the flag is set, so later calls on this instance return false
 * without trying again. That first failing call still returns ongoing. Invocation errors are
 * logged and otherwise ignored.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Time cycle that sets the progress of a view, directly on a MotionLayout and
 * through reflection otherwise.
 */
public final class ViewProgressUpdater extends ViewCycle {

  /**
   * Set per instance, so after one target lacks the method, every later non-MotionLayout target of
   * this updater is skipped too.
   */
  public boolean mReflectionUnavailable;

  @Override
  public final boolean updateProgress(float phase, long time, View target, CycleCache cycle) {
    if (target instanceof MotionLayout) {
      ((MotionLayout)target).setProgress(computeValue(phase, time, target, cycle));
    } else if (mReflectionUnavailable) {
      return false;
    } else {
      Method setProgressMethod = null;
      try {
        setProgressMethod = target.getClass().getMethod("setProgress", float.class);
      } catch (NoSuchMethodException ignored) {
        mReflectionUnavailable = true;
      }
      if (setProgressMethod != null) {
        try {
          setProgressMethod.invoke(target, computeValue(phase, time, target, cycle));
        } catch (IllegalAccessException | InvocationTargetException e) {
          Log.e("ViewTimeCycle", "unable to setProgress", e);
        }
      }
    }
    return ongoing;
  }


}
