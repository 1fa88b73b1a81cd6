package unnamed;

/**
 * Buffer held by a resumable call between resumptions.
 */
public interface Buffer2 {
}
