package unnamed;

import android.os.Build;
import android.util.Base64;

import dev.syralix.player.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.Certificate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the licence server (the page's URL) for a licence, on a worker thread. Kind 0 registers
 * this device with the page's token, first making the device's signing key if it has none (in the
 * key store, attested over the token's hash, else in software). Kind 1 proves the existing key by
 * signing the device id. A licence in the server's answer is stored as by setLicence; the outcome
 * is posted to the page as "register" or "sign" ({ok, error}).
 */
public final class RegistrationTask implements Runnable {
    public final NovaBridge bridge;
    public final String value;
    public final MainActivity activity;
    public final String serverUrl;
    public final byte kind;

    public RegistrationTask(NovaBridge bridge, String value, MainActivity activity, String serverUrl, byte kind) {
        this.bridge = bridge;
        this.value = value;
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.kind = kind;
    }

    @Override
    public void run() {
        String event = kind == 0 ? "register" : "sign";
        JSONObject reply = new JSONObject();
        try {
            try {
                String keyId = kind == 0 ? ensureKey() : activity.keyFingerprint();
                if (keyId.length() == 0) {
                    reply.put("ok", false).put("error", "no device key");
                } else {
                    JSONObject request = new JSONObject()
                            .put("device", activity.deviceId())
                            .put("key", keyId)
                            .put("pub", publicKey())
                            .put("wrap", bridge.wrapKey());
                    if (kind == 0) {
                        request.put("token", value).put("chain", attestationChain());
                    } else {
                        request.put("id", value).put("sig", bridge.signData(value));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toString().getBytes(Charsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    if (code != 200) {
                        reply.put("ok", false).put("error", "server " + code);
                        connection.disconnect();
                    } else {
                        String text;
                        try (InputStream in = connection.getInputStream()) {
                            text = new String(in.readAllBytes(), Charsets.UTF_8);
                        }
                        String licence = new JSONObject(text).optString("licence");
                        boolean ok = licence.length() > 0 && bridge.setLicence(licence);
                        reply.put("ok", ok);
                        if (!ok) {
                            reply.put("error", "no valid licence");
                        }
                    }
                }
            } catch (Exception e) {
                reply.put("ok", false).put("error", e.getClass().getSimpleName());
            }
            activity.postToWeb(event, reply);
        } catch (Exception e) {
            // only JSONObject.put can fail here, with a non-finite number it is never given
            throw new IllegalStateException(e);
        }
    }

    /** The device key's id, making the key first when there is none. */
    private String ensureKey() throws Exception {
        String keyId = activity.keyFingerprint();
        if (keyId.length() > 0) {
            return keyId;
        }
        byte[] nonce = MessageDigest.getInstance("SHA-256").digest(value.getBytes(Charsets.UTF_8));
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    NovaBridge.generateInstallKey(nonce, true, true, false);
                } catch (Exception noStrongBox) {
                    NovaBridge.generateInstallKey(nonce, false, true, false);
                }
            } else {
                bridge.generateInstallCert();
            }
            if (!bridge.canSignWithInstallKey()) {
                throw new IllegalStateException("install key can't sign");
            }
        } catch (Exception e) {
            try {
                MainActivity.loadKeyStore().deleteEntry("nova_install");
            } catch (Exception ignored) {
            }
            bridge.generateSignKey();
        }
        return activity.keyFingerprint();
    }

    /** The signing key's public key (X.509 encoded), Base64. */
    private String publicKey() {
        Certificate certificate = (Certificate) activity.awaitOnExecutor(4000L, new CurveParamsFactory(activity, (byte) 1));
        byte[] encoded = certificate != null ? certificate.getPublicKey().getEncoded()
                : FileIo.read(new File(activity.getFilesDir(), "sign.pub"));
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    /** The key store's attestation chain for the install key, empty for a software key. */
    private JSONArray attestationChain() {
        JSONArray chain = new JSONArray();
        try {
            Certificate[] certificates = MainActivity.loadKeyStore().getCertificateChain("nova_install");
            if (certificates != null) {
                for (Certificate certificate : certificates) {
                    chain.put(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
                }
            }
        } catch (Exception ignored) {
        }
        return chain;
    }
}
