package unnamed;

/**
 * Receives each window layout a backend reports.
 */
public interface DisplayFeatureListener {
    void onFeatureInfo(DisplayFeatureInfo info);
}
