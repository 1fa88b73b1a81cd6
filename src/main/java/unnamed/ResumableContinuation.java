/*
 * Keeps a task's state between resumptions: invokeSuspend records the delivered result, marks
 * resumeLabel and hands this instance back to ContinuationSupport.reenter.
 */
package unnamed;

public final class ResumableContinuation extends AbstractTask {
    public HeaderList source;
    public Stack target;
    public ResumeBuffer buffer;
    public boolean started;
    public Object result;

    public int resumeLabel;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit, leaving the label's low bits intact.
        this.resumeLabel |= Integer.MIN_VALUE;

        return ContinuationSupport.reenter(null, null, false, this);
    }

    public ResumableContinuation(TaskScope taskScope) {
        super(taskScope);
    }
}
