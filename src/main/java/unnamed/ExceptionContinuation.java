/*
 * Continuation that passes each exception to Checks.record with its context and reports it handled
 * by returning true.
 */
package unnamed;

public class ExceptionContinuation extends ContinuationBase {
    @Override
    public final boolean handleException(Throwable throwable) {
        Checks.record(this.context, throwable);
        return true;
    }

    public ExceptionContinuation(Resolver resolver, boolean active) {
        super(resolver, active);
    }
}
