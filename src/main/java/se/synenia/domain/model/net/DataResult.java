/*
 * The private constructor means callers create instances only through success or failure, then
 * branch on indicatesSuccess. A success that wraps a null value still reports success, because
 * only error is checked.
 */
package se.synenia.domain.model.net;

/**
 * Either data or an error: success leaves error null, failure leaves data null.
 */
public class DataResult<T> {
    public final T data;
    public final Throwable error;

    private DataResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> DataResult<T> success(T data) {
        return new DataResult<>(data, null);
    }

    public static <T> DataResult<T> failure(Throwable error) {
        return new DataResult<>(null, error);
    }

    public boolean indicatesSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
