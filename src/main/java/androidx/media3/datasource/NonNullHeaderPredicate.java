package androidx.media3.datasource;

import java.util.Map;

import com.google.common.base.Predicate;

/**
 * Tag 0 tests a header map entry; any other tag tests a header name string, so the argument type
 * must match the tag.
 */
public final class NonNullHeaderPredicate implements Predicate {
    // Selects which filter of NullFilteringHeadersMap this predicate applies
    public final byte kind;

    public NonNullHeaderPredicate(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The header map's entry filter and key filter: both drop the null key of the status line.
                return ((Map.Entry) obj).getKey() != null;
            default:
                return (String) obj != null;
        }
    }
}
