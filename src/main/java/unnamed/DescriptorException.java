/*
 * Abstract unchecked base exception that carries either a message or a wrapped cause, whichever
 * its subclass passes.
 */
package unnamed;

public abstract class DescriptorException extends RuntimeException {
    public DescriptorException(String message) {
        super(message);
    }

    public DescriptorException(Throwable throwable) {
        super(throwable);
    }
}
