/*
 * A Runnable with two jobs, chosen by which constructor built it. Mode 0 marks media as ready and
 * asks MainActivity to start playback. Mode 1 decrypts a wrapped key sent from the web side and
 * posts the result back with the request id. It derives the ECDH shared secret through a
 * KeyStoreOperation when the API level and forcedWrapFile allow it, and from the stored scalar
 * otherwise. The five generic fields hold different types in each mode, and run casts them to
 * match.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import dev.syralix.player.MainActivity;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public final class UnwrapTask implements Runnable {
    public final byte mode;
    public final MainActivity host;
    public final Serializable payload;
    /**
     * In mode 1 this holds the NovaBridge; in mode 0 it holds the surface-ready flag.
     */
    public final Object keySource;
    public final Serializable wrapped;
    public final Object extra;

    public UnwrapTask(BooleanHolder mediaReady, BooleanHolder surfaceReady, BooleanHolder started, MainActivity activity, MediaPlayer player) {
        mode = 0;
        this.payload = mediaReady;
        this.keySource = surfaceReady;
        this.wrapped = started;
        this.host = activity;
        this.extra = player;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    BooleanHolder mediaReady = (BooleanHolder) payload;
                    BooleanHolder surfaceReady = (BooleanHolder) keySource;
                    BooleanHolder started = (BooleanHolder) wrapped;
                    MainActivity activity = host;
                    MediaPlayer player = (MediaPlayer) extra;
                    // The flag is set before the call, so maybeStartPlayback already sees mediaReady
                    // as true.
                    mediaReady.value = true;
                    MainActivity.maybeStartPlayback(surfaceReady, mediaReady, started, activity, player);
                    return;
                }
                default: {
                    MainActivity activity = host;
                    String requestId = (String) payload;
                    NovaBridge novaBridge = (NovaBridge) keySource;
                    String wrappedKey = (String) wrapped;
                    String keyId = (String) extra;
                    // A JSONException here falls outside the inner try, so it reaches the outer
                    // handler instead of producing a reply.
                    JSONObject response = new JSONObject().put("id", requestId);
                    MainActivity owner = novaBridge.activity;
                    String unwrappedKey;
                    try {
                        // Token layout: publicKey.iv.ciphertext, each URL-safe unpadded Base64
                        List<String> parts = StringUtils.split(wrappedKey, new String[]{"."});
                        PublicKey appPublicKey = novaBridge.decodePublicKey(Base64.decode(parts.get(0), 11));
                        byte[] iv = Base64.decode(parts.get(1), 11);
                        byte[] ciphertextWithTag = Base64.decode(parts.get(2), 11);
                        byte[] sharedSecret = null;
                        // The executor route runs on API 31 and above, and only while
                        // forcedWrapFile does not exist. awaitOnExecutor is given 6000L.
                        if (Build.VERSION.SDK_INT >= 31 && !owner.forcedWrapFile().exists()) {
                            sharedSecret = (byte[]) owner.awaitOnExecutor(6000L, new KeyStoreOperation(owner, novaBridge, appPublicKey));
                        }
                        // A null secret, whether the route was skipped or it returned null, leads
                        // to ECDH in software with the private scalar stored under "wrap.key".
                        if (sharedSecret == null) {
                            KeyAgreement ecdh = KeyAgreement.getInstance("ECDH");
                            byte[] secretBytes = novaBridge.readSealedSecret("wrap.key");
                            // Signum 1 reads the bytes as an unsigned magnitude, so a high first
                            // bit still gives a positive scalar.
                            BigInteger s = new BigInteger(1, secretBytes);
                            PrivateKey androidPrivateKey = KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(s, (ECParameterSpec) novaBridge.keyParams.getValue()));
                            ecdh.init(androidPrivateKey);
                            ecdh.doPhase(appPublicKey, true);
                            sharedSecret = ecdh.generateSecret();
                        }
                        // Binding the key id into the derivation means the same shared secret
                        // yields a different AES key for each keyId.
                        byte[] aesKey = NovaBridge.deriveHmacKey(sharedSecret, keyId.getBytes(Charsets.UTF_8));
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        // Mode 2 is Cipher.DECRYPT_MODE and the tag is 128 bits. doFinal checks
                        // the tag, so a wrong key or altered ciphertext throws, and the catch
                        // below turns that into an empty key.
                        cipher.init(2, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
                        unwrappedKey = Base64.encodeToString(cipher.doFinal(ciphertextWithTag), 11);
                    } catch (Exception e) {
                        unwrappedKey = "";
                    }
                    // The reply is always posted under "unwrapped" with the request id, on success
                    // or failure, so the web side can match it to its request.
                    activity.postToWeb("unwrapped", response.put("key", unwrappedKey));
                }
            }
        } catch (Throwable throwable) {
            // Anything thrown outside the inner try, in either mode, is rethrown without being
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public UnwrapTask(MainActivity activity, String requestId, NovaBridge novaBridge, String wrappedKey, String keyId) {
        mode = 1;
        this.host = activity;
        this.payload = requestId;
        this.keySource = novaBridge;
        this.wrapped = wrappedKey;
        this.extra = keyId;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
