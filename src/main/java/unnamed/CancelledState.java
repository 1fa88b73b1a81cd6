package unnamed;

/**
 * A slot whose waiter is stored while the buffer grows.
 */
public final class CancelledState {
    public final WaiterState waiter;

    public CancelledState(WaiterState waiter) {
        this.waiter = waiter;
    }
}
