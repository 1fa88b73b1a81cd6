/*
 * Supplies a new empty ArrayList with initial capacity two on every call, so callers never share
 * one list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListSupplier implements ObjectSupplier, Serializable {
    @Override
    public final Object get() {
        var data = new ArrayList(2);
        return data;
    }
}
