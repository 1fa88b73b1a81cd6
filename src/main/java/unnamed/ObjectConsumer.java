package unnamed;

/**
 * Takes one value of any type.
 */
public interface ObjectConsumer {
    void accept(Object value);
}
