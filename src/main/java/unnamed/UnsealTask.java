package unnamed;

/**
 * A key store call for the sealed key files, run through MainActivity.awaitOnExecutor: kind 0
 * seals the bytes with the key store's seal key, any other kind (2 is used) opens sealed bytes.
 * Gives null when the key store can't do it, so the caller keeps the secret unsealed.
 */
public final class UnsealTask implements BackendProvider {
    public final NovaBridge bridge;
    public final byte[] data;
    public final byte kind;

    public UnsealTask(NovaBridge bridge, byte[] data, byte kind) {
        this.bridge = bridge;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public Object call() {
        try {
            return kind == 0 ? bridge.encryptWithWrapKey(data) : bridge.decryptWithWrapKey(data);
        } catch (Exception e) {
            return null;
        }
    }
}
