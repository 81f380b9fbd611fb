/*
 * Receives a single CallbackResult when an operation completes.
 */
package unnamed;

public interface ResultCallback3 {
    void onComplete(CallbackResult result);
}
