package unnamed;

/**
 * A party suspended on a channel slot.
 */
public interface WaiterState {
}
