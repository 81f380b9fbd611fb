/*
 * ThrowableHolder for a failure; EMPTY is one shared instance holding a null throwable.
 */
package unnamed;

public final class FailureResult extends ThrowableHolder {

    public static final FailureResult EMPTY = new FailureResult(null);

    public FailureResult(Throwable value) {
        super(value);
    }
}
