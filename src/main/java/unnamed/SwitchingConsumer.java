/*
 * Consumer whose behaviour is set by kind. Kind 0 ignores every value and names itself
 * EmptyConsumer; any other kind treats the value as a Throwable and reports it wrapped in an
 * UnhandledErrorException.
 */
package unnamed;

public final class SwitchingConsumer implements ResultConsumer {

    public final int kind;

    public SwitchingConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // A value that is not a Throwable throws ClassCastException here.
                Throwable value = (Throwable) obj;
                ErrorReporter.report(new UnhandledErrorException(value));
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }
}
