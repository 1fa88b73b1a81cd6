package unnamed;

/**
 * Base of coroutines started in a context, held in context, against which unhandled
 * exceptions are reported. The hooks do nothing unless overridden.
 */
public abstract class ContinuationBase implements Resumable {
    public final Resolver context;
    public final boolean active;

    public ContinuationBase(Resolver context, boolean active) {
        this.context = context;
        this.active = active;
    }

    /** Called with the final state once the coroutine completes. */
    public void resumeWithValue(Object result) {
    }

    /** Called with the state when resumed. */
    @Override
    public void resume(Object result) {
    }

    /** True when the exception was handled here. */
    public boolean handleException(Throwable throwable) {
        return false;
    }
}
