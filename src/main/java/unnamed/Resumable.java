package unnamed;

/**
 * Something suspended that resume continues with a value.
 */
public interface Resumable {
    void resume(Object value);
}
