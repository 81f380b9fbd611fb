/*
 * Checked exception that carries only an int code, with no message or cause.
 */
package unnamed;

public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}
