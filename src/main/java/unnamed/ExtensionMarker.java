package unnamed;

/**
 * The window-info tracker type. Its class loader is the one probed for the device's window
 * extensions.
 */
public interface ExtensionMarker {
}
