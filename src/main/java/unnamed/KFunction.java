package unnamed;

/** A callable function taking getArity() arguments. */
public interface KFunction extends KCallable {
    int getArity();
}
