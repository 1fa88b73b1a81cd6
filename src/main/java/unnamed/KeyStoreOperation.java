package unnamed;

import android.util.Base64;

import dev.syralix.player.MainActivity;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.KeyAgreement;

/**
 * A key store call run through MainActivity.awaitOnExecutor, which gives up on a key store that
 * does not answer. Made with the bridge alone it gives the wrap key's public point; with data, the
 * data signed by the install key; with a peer key, the ECDH secret of the key store's wrap key and
 * the peer. Gives null when the key store has no such key or fails, so callers use the software keys.
 */
public final class KeyStoreOperation implements BackendProvider {
    public final MainActivity activity;
    public final NovaBridge bridge;
    public final String data;
    public final PublicKey peer;

    public KeyStoreOperation(NovaBridge bridge) {
        this(bridge.activity, bridge, null, null);
    }

    public KeyStoreOperation(MainActivity activity, String data) {
        this(activity, null, data, null);
    }

    public KeyStoreOperation(MainActivity activity, NovaBridge bridge, PublicKey peer) {
        this(activity, bridge, null, peer);
    }

    private KeyStoreOperation(MainActivity activity, NovaBridge bridge, String data, PublicKey peer) {
        this.activity = activity;
        this.bridge = bridge;
        this.data = data;
        this.peer = peer;
    }

    @Override
    public Object call() {
        try {
            if (data != null) {
                PrivateKey key = (PrivateKey) MainActivity.loadKeyStore().getKey("nova_install", null);
                if (key == null) {
                    return null;
                }
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(key);
                signature.update(data.getBytes(Charsets.UTF_8));
                return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            }
            if (peer != null) {
                PrivateKey key = (PrivateKey) MainActivity.loadKeyStore().getKey("nova_wrap", null);
                if (key == null) {
                    return null;
                }
                KeyAgreement agreement = KeyAgreement.getInstance("ECDH", "AndroidKeyStore");
                agreement.init(key);
                agreement.doPhase(peer, true);
                return agreement.generateSecret();
            }
            return bridge.getWrapPublicKeyBase64();
        } catch (Exception e) {
            return null;
        }
    }
}
