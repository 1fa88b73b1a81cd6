package unnamed;

/**
 * A state shown by its label.
 */
public interface StateLabel {
}
