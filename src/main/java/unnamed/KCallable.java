package unnamed;

/** Something callable that a reference can stand for. */
public interface KCallable {
}
