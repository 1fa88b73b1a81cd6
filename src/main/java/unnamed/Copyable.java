/*
 * Declares a single operation that returns a copy of the implementing object.
 */
package unnamed;

public interface Copyable {
    Copyable copy();
}
