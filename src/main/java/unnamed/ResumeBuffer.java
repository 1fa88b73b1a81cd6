package unnamed;

/**
 * Buffer held by a resumable call between resumptions.
 */
public interface ResumeBuffer {
}
