package unnamed;

/** A callback that takes one result: the same shape as {@link Invoker}. */
public interface ResultCallback extends Invoker {
    Object invoke(Object result);
}
