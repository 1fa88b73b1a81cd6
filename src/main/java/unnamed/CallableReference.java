package unnamed;

/**
 * Reference to a named member of owner, with its JVM signature and the receiver it is bound to
 * (NoReceiver.NO_RECEIVER when unbound). reflected is filled in on first use.
 */
public abstract class CallableReference {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    public KCallable reflected;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public Object getReceiver() {
        return receiver;
    }
}
