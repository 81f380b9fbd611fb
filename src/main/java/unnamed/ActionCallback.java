/*
 * Declares three callbacks that a subclass implements to react when an action starts, stops or is
 * cancelled.
 */
package unnamed;

public abstract class ActionCallback {
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onCancel();
}
