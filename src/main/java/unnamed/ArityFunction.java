package unnamed;

/** Base of function objects that know how many arguments they take. */
public abstract class ArityFunction {
    public final int arity;

    public ArityFunction(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
