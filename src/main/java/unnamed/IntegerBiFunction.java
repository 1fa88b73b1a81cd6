package unnamed;

import java.util.function.BiFunction;

/** Merge function for counters: the sum of the old and the new count. */
public final class IntegerBiFunction implements BiFunction<Object, Object, Object> {
    @Override
    public Object apply(Object a, Object b) {
        return IntegerSum.INSTANCE.sum(((Number) a).intValue(), ((Number) b).intValue());
    }
}
