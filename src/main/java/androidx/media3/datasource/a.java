package androidx.media3.datasource;

import java.util.Map;

import unnamed.ItemPredicate;

/**
 * Tag 0 tests a header map entry; any other tag tests a header name string, so the argument type
 * must match the tag.
 */
public final class a implements ItemPredicate {
    // Selects which filter of NullFilteringHeadersMap this predicate applies
    public final byte c;

    public a(byte b) {
        this.c = b;
    }

    @Override
    public final boolean apply(Object obj) {
        switch (this.c) {
            case 0:
                return DefaultHttpDataSource.NullFilteringHeadersMap.b((Map.Entry) obj);
            default:
                return DefaultHttpDataSource.NullFilteringHeadersMap.c((String) obj);
        }
    }
}
