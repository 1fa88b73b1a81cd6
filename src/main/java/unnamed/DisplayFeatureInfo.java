/*
 * A value type that wraps a list of display features and compares, hashes and prints by that list.
 */
package unnamed;

import java.util.List;

public final class DisplayFeatureInfo {
    public final List features;

    public DisplayFeatureInfo(List displayFeatures) {
        this.features = displayFeatures;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The check requires the other object's class to be exactly this class. List equality then
        // needs the same elements in the same order.
        if (other != null && DisplayFeatureInfo.class.equals(other.getClass())) {
            if (this.features.equals(((DisplayFeatureInfo) other).features)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.features.hashCode();
    }

    @Override
    public final String toString() {
        // For features [a, b] this prints "WindowLayoutInfo{ DisplayFeatures[a, b] }".
        return ListUtils.joinToString(this.features, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", null, 56);
    }
}
