/*
 * Base for function references that compare, hash and print by their target: owner, name,
 * signature, flags, arity and receiver. getReflected returns the reference itself, so toString
 * falls back to a fixed no-reflection text, and equality with any other kind of KFunction is left
 * to that object. Name, signature, owner, receiver and the cached reflected value come from
 * CallableReference; arity and the shifted flags are stored here.
 */
package unnamed;

public abstract class FunctionReferenceBase extends CallableReference implements KFunction, KCallable, Describable {
    @Override
    public final int getArity() {
        return arity;
    }

    public final KCallable getReflected() {
        ReflectionFactory.INSTANCE.getClass();
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof FunctionReferenceBase) {
            FunctionReferenceBase otherRef = (FunctionReferenceBase) other;

            if (!name.equals(otherRef.name)) {
                return false;
            } else if (!signature.equals(otherRef.signature)) {
                return false;
            } else if (flags != otherRef.flags) {
                return false;
            } else if (arity != otherRef.arity) {
                return false;
            } else if (!owner.equals(otherRef.owner)) {
                return false;
            } else {
                // Receivers are compared null-safely, and only after all the cheaper field checks
                // pass.
                return Checks.areEqual(getReceiver(), otherRef.getReceiver());
            }
        } else if (other instanceof KFunction) {
            if (reflected == null) {
                reflected = getReflected();
            }

            return other.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null receiver contributes 0, otherwise its hash times 31. The name is folded in
        // through combineHash, and the signature hash is added.
        int result = getReceiver() == null ? 0 : getReceiver().hashCode() * 31;
        return signature.hashCode() + Strings.combineHash(result, 31, name);
    }

    @Override
    public String toString() {
        if (reflected == null) {
            reflected = getReflected();
        }

        if (reflected != this) {
            return reflected.toString();
        } else if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        } else {
            return Strings.concat("function ", name, " (Kotlin reflection is not available)");
        }
    }

    public FunctionReferenceBase(Class owner, String name, String signature, int flags) {
        // This short form fixes arity at 2 and uses the shared NO_RECEIVER marker.
        this(2, NoReceiver.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReferenceBase(int arity, Object receiver, Class type, String name, String signature, int flags) {
        // Bit 0 of flags is passed to the superclass, as a boolean; the other bits are kept here.
        super(receiver, type, name, signature, (flags & 1) == 1);
        this.arity = (byte) arity;
        // Example: flags 5 (binary 101) passes true to the superclass and keeps 2 here.
        this.flags = flags >> 1;
    }

    public final byte arity;
    public final int flags;
}
