/*
 * Lifecycle listener that receives each event together with its emitting source.
 */
package unnamed;

public interface EventCallback extends LifecycleListener {
    void onEvent(LifecycleSource owner, LifecycleEvent event);
}
