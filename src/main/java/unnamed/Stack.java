package unnamed;

/**
 * Target a resumable call emits into.
 */
public interface Stack {
}
