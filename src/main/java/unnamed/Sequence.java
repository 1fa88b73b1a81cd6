package unnamed;

import java.util.Iterator;

/** Lazily computed values, read through a new iterator each time. */
public interface Sequence {
    Iterator iterator();
}
