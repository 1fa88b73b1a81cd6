/*
 * Continuation that completes a TaskRef with the value it is resumed with, after turning an
 * Outcome into a Failure that carries the Outcome's exception. resumeWithValue completes the
 * target's scope through FileIo.complete, while resume hands the value straight to the target's
 * deliver.
 */
package unnamed;

public class CompletionContinuation extends ContinuationBase implements Copyable {
    public final TaskRef target;

    public CompletionContinuation(Resolver resolver, TaskRef taskRef) {
        super(resolver, true);
        this.target = taskRef;
    }

    @Override
    public final Copyable copy() {
        TaskRef taskRef = this.target;
        if (Strings.isCopyable(taskRef)) {
            return taskRef;
        }
        return null;
    }

    @Override
    public final void resumeWithValue(Object result) {
        TaskScope scope = ClassRef.scopeOf(this.target);
        if (result instanceof Outcome) {
            Throwable cause = ((Outcome) result).exception;
            // Dereferences cause, so an Outcome with a null exception throws NullPointerException
            // here instead of being wrapped.
            cause.getClass();
            result = new Failure(cause);
        }
        FileIo.complete(scope, result);
    }

    @Override
    public final void resume(Object result) {
        if (result instanceof Outcome) {
            Throwable cause = ((Outcome) result).exception;
            cause.getClass();
            result = new Failure(cause);
        }
        this.target.deliver(result);
    }
}
