package unnamed;

/**
 * A suspended step of a call; invokeSuspend runs it on with the value it is resumed with.
 */
public abstract class AbstractTask {
    public final TaskScope completion;

    public AbstractTask(TaskScope completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
