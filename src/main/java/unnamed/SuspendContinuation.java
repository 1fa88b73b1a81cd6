/*
 * Continuation state for one suspending task: invokeSuspend stores the resumed result, sets the
 * sign bit of label, and re-enters SuspendRunner.run with itself.
 */
package unnamed;

public final class SuspendContinuation extends AbstractTask {
    public Object result;
    public ExecutionContext context;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendRunner.run(null, null, this);
    }

    public SuspendContinuation(TaskScope taskScope) {
        super(taskScope);
    }
}
