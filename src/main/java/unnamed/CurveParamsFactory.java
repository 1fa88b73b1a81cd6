package unnamed;

import dev.syralix.player.MainActivity;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * Makes lazily held values: with no activity the P-256 curve parameters; kind 0 the store session;
 * kind 1 the certificate of the install key, or null when the key store can't give it.
 */
public final class CurveParamsFactory implements BackendProvider {
    public final MainActivity activity;
    public final byte kind;

    public CurveParamsFactory() {
        this(null, (byte) 2);
    }

    public CurveParamsFactory(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object call() {
        try {
            switch (kind) {
                case 0:
                    return new SessionState(activity);
                case 1:
                    return MainActivity.loadKeyStore().getCertificate("nova_install");
                default:
                    AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
                    params.init(new ECGenParameterSpec("secp256r1"));
                    return params.getParameterSpec(ECParameterSpec.class);
            }
        } catch (Exception e) {
            if (kind == 1) return null;
            throw new IllegalStateException(e);
        }
    }
}
