/*
 * A two-argument function whose behaviour is chosen by the kind byte fixed at construction; the
 * five shared instances hold kinds 0 to 4. Kind 0, and any kind not listed, passes the second
 * argument to the first, a Resolver, through chain. Kinds 1 and 4 cast the first argument and
 * return it, kind 2 returns it as is, and kind 3 returns null.
 */
package unnamed;

public final class BinaryOpKind extends ArityFunction implements BinaryFunction {
    public static final BinaryOpKind APPLY = new BinaryOpKind(2, (byte) 0);
    public static final BinaryOpKind CONST_TRUE = new BinaryOpKind(2, (byte) 1);
    public static final BinaryOpKind RETURN_INPUT = new BinaryOpKind(2, (byte) 2);
    public static final BinaryOpKind CONST_NULL = new BinaryOpKind(2, (byte) 3);
    public static final BinaryOpKind PASS_THROUGH = new BinaryOpKind(2, (byte) 4);

    public final byte kind;

    public BinaryOpKind(int arity, byte kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object apply(Object input, Object node) {
        switch (kind) {
            default:
                Resolver resolver = (Resolver) input;
                ResolvedNode expression = (ResolvedNode) node;
                return resolver.chain(expression);
            case 1:
                Boolean value = (Boolean) input;
                // Unboxing makes a null Boolean throw NullPointerException, so kind 1 never
                // returns null.
                value.booleanValue();
                return value;
            case 2:
                return input;
            case 3:
                if (input != null) {
                    throw new ClassCastException();
                }

                return null;
            case 4:
                Value resolvedValue = (Value) input;
                return resolvedValue;
        }
    }
}
