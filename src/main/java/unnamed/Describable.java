package unnamed;

/** Marks objects whose toString describes what they refer to. */
public interface Describable {
}
