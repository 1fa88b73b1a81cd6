/*
 * Exposes the hosting MainActivity to page script as a WebView JavaScript bridge, and manages the
 * device keys that the bridge's key calls depend on. Key material lives in the Android keystore
 * (the nova_install, nova_seal, nova_seal_rsa and nova_wrap aliases) and in files under the app's
 * files directory. Private scalars in files are sealed through UnsealTask with a keystore AES-GCM
 * key on API 23+ or an RSA key below it, and are written as a .plain file when sealing yields
 * nothing. WebView calls interface methods on its own background thread, so most calls post a task
 * to the UI thread; the few that need an answer wait on a CountDownLatch with a short timeout.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.media3.common.Player;

import dev.syralix.player.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method either computes an answer from the activity's fields and system services, or hands
 * the work to a task (UnsealTask, KeyStoreOperation, DispatchTask and others) built with this
 * bridge or the activity. The bridge's own state is only the two final fields below.
 */
public final class NovaBridge {
    /**
     * Supplies the files directory, preferences, executor waits and UI thread used throughout.
     * Many bridge methods read its public fields directly on the bridge thread; subState's lock on
     * cueTimes is the only synchronisation in this class.
     */
    public final MainActivity activity;
    /**
     * Cast to ECParameterSpec at each use. signData and decodePublicKey pair it with raw scalars
     * or coordinates, so it has to describe secp256r1, the curve that generateSignKey and
     * generateWrapKey use.
     */
    public final SynchronizedLazy keyParams;

    public NovaBridge(MainActivity activity) {
        super();
        this.activity = activity;
        CurveParamsFactory factory = new CurveParamsFactory();
        // Built once per bridge; the key paths read the parameters through keyParams.get().
        this.keyParams = new SynchronizedLazy(factory);
    }

    // HKDF-SHA256 with an all-zero salt; returns the first 32-byte output block
    public static byte[] deriveHmacKey(byte[] secret, byte[] info) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
        // Extract step: PRK = HMAC(salt, secret), a 32-byte pseudorandom key.
        byte[] prk = mac.doFinal(secret);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update(info);
        // Expand step for the first block only: T(1) = HMAC(PRK, info || 0x01). Output longer than
        // 32 bytes would need T(2) chained from T(1), which this method does not compute.
        mac.update((byte)1);
        byte[] out = mac.doFinal();
        // HMAC-SHA256 output is already 32 bytes, so copyOf returns a full copy and trims nothing.
        return Arrays.copyOf(out, 32);
    }

    // Uncompressed point encoding: 0x04 || X || Y
    public static byte[] encodePublicPoint(ECPublicKey publicKey) {
        byte[] prefix = new byte[]{(byte)4};
        BigInteger affineX = publicKey.getW().getAffineX();
        // toFixed32Bytes keeps each coordinate at exactly 32 bytes, so the result is always 1 + 32
        // + 32 = 65 bytes. That is the layout decodePublicKey reads back, with X at bytes 1..32
        // and Y at bytes 33..64.
        byte[] x = toFixed32Bytes(affineX);
        byte[] y = toFixed32Bytes(publicKey.getW().getAffineY());
        return ArrayUtil.concat(ArrayUtil.concat(prefix, x), y);
    }

    /**
     * Creates the keystore pair under nova_install on secp256r1 with SHA-256 digests and returns
     * nothing. Callers reach the pair through the keystore, as canSignWithInstallKey does, and any
     * failure from generation propagates.
     */
    public static final void generateInstallKey(byte[] nonce, boolean preferStrongBox, boolean hardened, boolean withAgreement) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // 4 = sign; 68 additionally allows key agreement (API 31+)
        int purposes = (!withAgreement || Build.VERSION.SDK_INT < 31) ? 4 : 68;
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("nova_install", purposes)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests("SHA-256");
        // Attestation challenges need API 24. On older devices the nonce is ignored even when
        // hardened is true.
        if (hardened && Build.VERSION.SDK_INT >= 24) {
            Api24.setAttestationChallenge(builder, nonce);
        }
        // StrongBox backing exists only from API 28, so below that preferStrongBox has no effect.
        if (preferStrongBox && Build.VERSION.SDK_INT >= 28) {
            StrongBoxHelper.setStrongBoxBacked(builder);
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        gen.initialize(builder.build());
        gen.generateKeyPair();
    }

    /**
     * Creates a software P-256 pair for signing. The private scalar goes through storeSealedSecret
     * as sign.key, and the public key is written to sign.pub as its X.509 encoding, unlike
     * wrap.pub, which holds the raw 65-byte point.
     */
    public final void generateSignKey() throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        // toByteArray is two's-complement, so the scalar may be 33 bytes with a leading 0x00 or
        // shorter than 32 bytes. signData reads it back with new BigInteger(1, ...), which accepts
        // either form.
        byte[] secret = ((ECPrivateKey) privateKey).getS().toByteArray();
        // Sealing runs before the public file is written, so if storeSealedSecret throws, sign.pub
        // is left as it was.
        this.storeSealedSecret("sign.key", secret);
        File signFile = new File(this.activity.getFilesDir(), "sign.pub");
        FileIo.write(signFile, keyPair.getPublic().getEncoded());
    }

    /**
     * Works like generateSignKey but stores the scalar under wrap.key. The public half is written
     * as the uncompressed point from encodePublicPoint, which is the form readWrapPublicKey
     * returns in Base64.
     */
    public final void generateWrapKey() throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        byte[] secret = ((ECPrivateKey) privateKey).getS().toByteArray();
        this.storeSealedSecret("wrap.key", secret);
        File wrapFile = new File(this.activity.getFilesDir(), "wrap.pub");
        PublicKey publicKey = keyPair.getPublic();
        FileIo.write(wrapFile, encodePublicPoint((ECPublicKey) publicKey));
    }

    /**
     * Uses the pre-API-23 KeyPairGeneratorSpec route for the same nova_install alias that
     * generateInstallKey uses. That spec requires a self-signed certificate, hence the subject,
     * serial number and validity dates.
     */
    public final void generateInstallCert() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Calendar field 1 is YEAR, so the certificate is valid for thirty years from now.
        end.add(1, 30);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this.activity)
                .setAlias("nova_install")
                .setKeyType("EC")
                .setKeySize(256)
                .setSubject(new X500Principal("CN=Nova TV"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        gen.initialize(spec);
        gen.generateKeyPair();
    }

    /**
     * Checks for a usable nova_install private key by actually signing a fixed probe string. A
     * missing alias makes getKey return null and initSign throw; that failure, like any other,
     * lands in the catch and gives false.
     */
    public final boolean canSignWithInstallKey() {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            PrivateKey privateKey = (PrivateKey) MainActivity.loadKeyStore().getKey("nova_install", null);
            signature.initSign(privateKey);
            byte[] probeBytes = "probe".getBytes(Charsets.UTF_8);
            signature.update(probeBytes);
            byte[] signed = signature.sign();
            // A DER-encoded ECDSA signature is never empty, so in practice this returns true
            // whenever sign() completes.
            boolean result = signed.length == 0;
            return !result;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the RSA pair used for sealing below API 23, creating it on first use. containsAlias
     * short-circuits later calls, so one pair per device is reused from then on.
     */
    public final KeyStore.PrivateKeyEntry getSealRsaEntry() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        if (!MainActivity.loadKeyStore().containsAlias("nova_seal_rsa")) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // Thirty years of validity, since field 1 is YEAR.
            end.add(1, 30);
            // No setKeyType call is made, so the spec keeps its RSA default, which matches the RSA
            // generator below.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this.activity)
                    .setAlias("nova_seal_rsa")
                    .setKeySize(2048)
                    .setSubject(new X500Principal("CN=Nova TV seal"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();
        }
        // Keystore entries are read with a null ProtectionParameter. The cast fails with
        // ClassCastException if the alias holds some other entry type.
        KeyStore.Entry entry = MainActivity.loadKeyStore().getEntry("nova_seal_rsa", null);
        return (KeyStore.PrivateKeyEntry) entry;
    }

    /**
     * Returns the AES key for sealing on API 23+; purpose 3 means encrypt plus decrypt.
     * KeyGenParameterSpec exists only from API 23, so callers reach this method only from the 23+
     * branches of the wrap methods.
     */
    public final SecretKey getSealAesKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        if (!MainActivity.loadKeyStore().containsAlias("nova_seal")) {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // GCM with NoPadding is the only mode and padding the key allows. The Cipher
            // transformation in both wrap methods has to stay AES/GCM/NoPadding, or init fails.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("nova_seal", 3)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .build();
            keyGen.init(spec);
            keyGen.generateKey();
        }
        Key aesKey = MainActivity.loadKeyStore().getKey("nova_seal", null);
        return (SecretKey) aesKey;
    }

    /**
     * Seals bytes for storage. Below API 23 it uses RSA PKCS#1 v1.5 with the nova_seal_rsa public
     * key; a 2048-bit key limits the plaintext to 256 − 11 = 245 bytes, and a 32- or 33-byte
     * scalar fits. From API 23 it uses AES-GCM with nova_seal and returns the IV followed by the
     * ciphertext with its tag.
     */
    public final byte[] encryptWithWrapKey(byte[] plaintext) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (Build.VERSION.SDK_INT < 23) {
            Cipher cipher;
            try {
                // Tries the AndroidOpenSSL provider first and falls back to whatever provider the
                // default lookup picks if that one is unavailable.
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            } catch (Exception ex) {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }
            PublicKey publicKey = this.getSealRsaEntry().getCertificate().getPublicKey();
            cipher.init(1, publicKey);
            byte[] encrypted = cipher.doFinal(plaintext);
            return encrypted;
        } else {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied because keystore keys require randomised encryption and pick their
            // own IV. That IV exists only in the cipher object, so it has to be read with getIV
            // before this call returns.
            cipher.init(1, this.getSealAesKey());
            byte[] iv = cipher.getIV();
            byte[] ct = cipher.doFinal(plaintext);
            // The layout is iv || ct, with the 16-byte GCM tag at the end of ct.
            // decryptWithWrapKey splits this layout at byte 12.
            return ArrayUtil.concat(iv, ct);
        }
    }

    public final byte[] decryptWithWrapKey(byte[] ciphertext) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (Build.VERSION.SDK_INT < 23) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            } catch (Exception ex) {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }
            // On the RSA path the private key never leaves the keystore; the cipher only receives
            // a handle to it.
            PrivateKey privateKey = this.getSealRsaEntry().getPrivateKey();
            cipher.init(2, privateKey);
            byte[] decrypted = cipher.doFinal(ciphertext);
            return decrypted;
        } else {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Takes the first 12 bytes as the IV and expects a 128-bit tag, matching
            // encryptWithWrapKey's output. A blob with altered bytes, or one sealed under a
            // different key, fails tag verification in doFinal and throws.
            cipher.init(2, this.getSealAesKey(), new GCMParameterSpec(128, ArrayUtil.copyRange(ciphertext, 0, 12)));
            byte[] ct = ArrayUtil.copyRange(ciphertext, 12, ciphertext.length);
            byte[] plaintext = cipher.doFinal(ct);
            return plaintext;
        }
    }

    /**
     * Seals secret with UnsealTask mode 0 on the activity's executor, waiting at most 5000 ms. A
     * non-null result is written to fileName and fileName.plain is removed. A null result stores
     * the raw bytes in fileName.plain and removes the sealed file, so after a successful call only
     * one form is left; for example sign.key or sign.key.plain.
     */
    public final void storeSealedSecret(String fileName, byte[] secret) throws IOException {
        byte[] sealed = (byte[]) this.activity.awaitOnExecutor(5000L, new UnsealTask(this, secret, (byte) 0));
        if (sealed != null) {
            File file = new File(this.activity.getFilesDir(), fileName);
            FileIo.write(file, sealed);
            // The other form has to be deleted because readSealedSecret checks .plain first. A
            // leftover plain copy would otherwise shadow the newly sealed file.
            new File(this.activity.getFilesDir(), fileName + ".plain").delete();
        } else {
            File file = new File(this.activity.getFilesDir(), fileName + ".plain");
            FileIo.write(file, secret);
            new File(this.activity.getFilesDir(), fileName).delete();
        }
    }

    /**
     * Reverses storeSealedSecret. A .plain file wins whenever it exists; otherwise the sealed file
     * is read and passed to UnsealTask mode 2 with a 5000 ms wait. A missing sealed file surfaces
     * as whatever FileIo.read throws, and a null unseal result becomes the generic exception
     * below.
     */
    public final byte[] readSealedSecret(String fileName) throws Exception {
        File plainFile = new File(this.activity.getFilesDir(), fileName + ".plain");
        if (plainFile.exists()) {
            return FileIo.read(plainFile);
        }
        byte[] ciphertext = FileIo.read(new File(this.activity.getFilesDir(), fileName));
        byte[] decrypted = (byte[]) this.activity.awaitOnExecutor(5000L, new UnsealTask(this, ciphertext, (byte) 2));
        if (decrypted == null) {
            throw new Exception("sealed secret unavailable");
        }
        return decrypted;
    }

    /**
     * Returns true when either the sealed or the plain form of the wrap scalar exists. wrap.pub
     * itself is not checked.
     */
    public final boolean hasWrapKeyFiles() {
        return new File(this.activity.getFilesDir(), "wrap.key").exists()
                || new File(this.activity.getFilesDir(), "wrap.key.plain").exists();
    }

    /**
     * Returns the Base64 wrap public key and creates the file-based pair on first need. The
     * keystore route, KeyStoreOperation on the executor with up to 6000 ms of waiting, is tried
     * only on API 31+, and only while trackListTimedOut is false and forcedWrapFile() does not
     * exist. A null result, a failed condition or any exception falls back to wrap.pub. For
     * example, on API 30 the first inner branch builds files if absent, then reads them.
     */
    public final String prepareWrapKey() throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        try {
            if (!this.activity.trackListTimedOut && !this.activity.forcedWrapFile().exists()) {
                String result;
                if (Build.VERSION.SDK_INT < 31) {
                    if (!this.hasWrapKeyFiles()) {
                        this.generateWrapKey();
                    }
                    result = this.readWrapPublicKey();
                } else {
                    result = (String) this.activity.awaitOnExecutor(6000L, new KeyStoreOperation(this));
                    if (result == null) {
                        if (!this.hasWrapKeyFiles()) {
                            this.generateWrapKey();
                        }
                        result = this.readWrapPublicKey();
                    }
                }
                return result;
            } else {
                if (!this.hasWrapKeyFiles()) {
                    this.generateWrapKey();
                }
                return this.readWrapPublicKey();
            }
        } catch (Exception ex) {
            // Exceptions raised while falling back inside this catch propagate to the caller;
            // wrapKey turns them into "" and canUnwrap turns them into false.
            if (!this.hasWrapKeyFiles()) {
                this.generateWrapKey();
            }
            return this.readWrapPublicKey();
        }
    }

    public final String readWrapPublicKey() throws FileNotFoundException {
        File wrapPubFile = new File(this.activity.getFilesDir(), "wrap.pub");
        byte[] pubBytes = FileIo.read(wrapPubFile);
        // Flag 11 is NO_PADDING | NO_WRAP | URL_SAFE (1 + 2 + 8): the URL-safe alphabet with no
        // '=' and no line breaks. A 65-byte point therefore encodes to 87 characters.
        String encoded = Base64.encodeToString(pubBytes, 11);
        return encoded;
    }

    /**
     * Prefers a keystore EC key under nova_wrap with purpose 64 (key agreement), which keystores
     * accept from API 31. A present certificate yields its point in the same 65-byte, URL-safe
     * Base64 form as readWrapPublicKey; otherwise wrap.pub is read. Any exception, including a
     * missing wrap.pub, returns null rather than "".
     */
    public final String getWrapPublicKeyBase64() {
        String result = null;
        try {
            if (!MainActivity.loadKeyStore().containsAlias("nova_wrap")) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("nova_wrap", 64)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
                try {
                    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
                    gen.initialize(builder.build());
                    gen.generateKeyPair();
                } catch (Exception ignore) {
                    // If keystore generation throws, the file pair is created instead, so the
                    // readWrapPublicKey branch below has something to read.
                    if (!hasWrapKeyFiles()) {
                        generateWrapKey();
                    }
                }
            }
            Certificate cert = MainActivity.loadKeyStore().getCertificate("nova_wrap");
            if (cert != null) {
                PublicKey publicKey = cert.getPublicKey();
                result = Base64.encodeToString(encodePublicPoint((ECPublicKey) publicKey), 11);
            } else {
                result = readWrapPublicKey();
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Signs data as UTF-8 with ECDSA over SHA-256 and returns Base64 with flag 2 (NO_WRAP): the
     * standard alphabet with padding. KeyStoreOperation on the executor is tried first with a 5000
     * ms wait, and only a null answer leads to the software path using the sealed sign.key scalar.
     * Any exception, including a missing or unsealable sign.key, gives "".
     */
    public final String signData(String data) {
        try {
            String result = (String) this.activity.awaitOnExecutor(5000L, new KeyStoreOperation(this.activity, data));
            if (result == null) {
                Signature sig = Signature.getInstance("SHA256withECDSA");
                KeyFactory kf = KeyFactory.getInstance("EC");
                byte[] rawS = this.readSealedSecret("sign.key");
                // Signum 1 treats the stored bytes as unsigned, so the 33-byte form with a leading
                // 0x00 and a shorter form both give the same scalar.
                BigInteger s = new BigInteger(1, rawS);
                ECParameterSpec params = (ECParameterSpec) this.keyParams.get();
                PrivateKey privateKey = kf.generatePrivate(new ECPrivateKeySpec(s, params));
                sig.initSign(privateKey);
                byte[] dataBytes = data.getBytes(Charsets.UTF_8);
                sig.update(dataBytes);
                // The signature is DER-encoded as a SEQUENCE of r and s, so its length varies,
                // commonly between 70 and 72 bytes.
                result = Base64.encodeToString(sig.sign(), 2);
            }
            return result;
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Inverts encodePublicPoint and expects at least 65 bytes laid out as 0x04 || X || Y. Byte 0
     * is skipped without being read; X is bytes 1..32 and Y is bytes 33..64, both taken as
     * unsigned big-endian.
     */
    public final PublicKey decodePublicKey(byte[] raw) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] xBytes = ArrayUtil.copyRange(raw, 1, 33);
        BigInteger x = new BigInteger(1, xBytes);
        byte[] yBytes = ArrayUtil.copyRange(raw, 33, 65);
        BigInteger y = new BigInteger(1, yBytes);
        KeyFactory kf = KeyFactory.getInstance("EC");
        ECParameterSpec params = (ECParameterSpec) this.keyParams.get();
        PublicKey publicKey = kf.generatePublic(new ECPublicKeySpec(new ECPoint(x, y), params));
        return publicKey;
    }

    /**
     * Normalises a non-negative coordinate to exactly 32 big-endian bytes. P-256 coordinates are
     * below 2^256, so the only long case is 33 bytes with a leading sign byte.
     */
    public static final byte[] toFixed32Bytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // A value with its top bit set serialises as 0x00 followed by 32 bytes; the sign byte is
        // dropped here.
        if (bytes.length == 33 && bytes[0] == (byte) 0) {
            bytes = ArrayUtil.copyRange(bytes, 1, 33);
        }
        // A short value gets zero bytes prepended; for example, a value below 2^248 that
        // serialises to 31 bytes gets one 0x00 in front.
        if (bytes.length < 32) {
            byte[] padded = new byte[32 - bytes.length];
            return ArrayUtil.concat(padded, bytes);
        }
        return bytes;
    }

    @JavascriptInterface
    public final String store() {
        // A fixed string; nothing in this class ever returns anything else.
        return "site";
    }

    @JavascriptInterface
    public final String appId() {
        return this.activity.getPackageName();
    }

    @JavascriptInterface
    public final int version() {
        // A hard-coded number that does not depend on the installed package.
        return 25;
    }

    @JavascriptInterface
    public final String cert() {
        return this.activity.signatureHash();
    }

    @JavascriptInterface
    public final String devInfo() throws JSONException {
        long memMb = 0L;
        // On any failure memMb stays 0, so the page reads 0 as unknown.
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            Object service = this.activity.getSystemService(Context.ACTIVITY_SERVICE);
            ((ActivityManager) service).getMemoryInfo(info);
            // Converts bytes to whole MiB with truncating division; for example 3,221,225,472
            // bytes gives 3072.
            memMb = info.totalMem / 1048576L;
        } catch (Throwable ignore) {
        }
        // Each Build string is null-guarded, so the JSON always carries all five keys, with "" in
        // place of a missing value.
        String result = new JSONObject()
                .put("maker", Build.MANUFACTURER != null ? Build.MANUFACTURER : "")
                .put("model", Build.MODEL != null ? Build.MODEL : "")
                .put("release", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "")
                .put("sdk", Build.VERSION.SDK_INT)
                .put("memMb", memMb)
                .toString();
        return result;
    }

    @JavascriptInterface
    public final String diagSnapshot() throws JSONException {
        MainActivity act = this.activity;
        JSONObject out = new JSONObject();
        // The latch is counted down by the UI-thread DispatchTask posted at the end; until then,
        // this thread only fills out.
        CountDownLatch done = new CountDownLatch(1);
        try {
            Runtime rt = Runtime.getRuntime();
            long used = rt.totalMemory() - rt.freeMemory();
            // A shift of 20 divides by 1,048,576; for example, 536,870,912 used bytes shows as 512
            // MB. maxMemory is the heap ceiling, not the current heap size.
            out.put("javaHeap", (used >> 20) + " MB used of " + (rt.maxMemory() >> 20) + " MB");
        } catch (Exception ignore) {
        }
        try {
            // Reads the stored crash record; each section sits in its own try, so a failing
            // section does not drop the others.
            SharedPreferences cp = act.getSharedPreferences("nova_crash", 0);
            String stack = cp.getString("stack", null);
            String vlcClose = cp.getString("vlcClose", null);
            if (vlcClose != null) {
                out.put("lastVlcClose", vlcClose);
            }
            String vlcFrames = cp.getString("vlcFrames", null);
            if (vlcFrames != null) {
                out.put("lastVlcFrames", vlcFrames);
            }
            // The crash line is added only when a stack was stored. at and thread default to ""
            // and are null-guarded as well.
            if (stack != null) {
                String at = cp.getString("at", "");
                if (at == null) {
                    at = "";
                }
                String threadName = cp.getString("thread", "");
                if (threadName == null) {
                    threadName = "";
                }
                Iterable lines = StringUtils.lines(stack);
                ArrayList nonBlank = new ArrayList();
                for (Object line : lines) {
                    if (!StringUtils.isBlank((String) line)) {
                        nonBlank.add(line);
                    }
                }
                // Keeps the first 14 non-blank stack lines, maps each through MultiplexFunction
                // mode 2 and joins them with " | ". The result reads like "<at> · thread <name> ·
                // <line1> | <line2> ...".
                String summary = ListUtils.join(ListUtils.take(nonBlank, 14), " | ", null, null, new MultiplexFunction((byte) 2), 30);
                out.put("lastCrash", at + " · thread " + threadName + " · " + summary);
            }
        } catch (Exception ignore) {
        }
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                Object service = act.getSystemService(Context.ACTIVITY_SERVICE);
                // Historical exit records exist from API 30, hence the version check above.
                Iterable reasons = ApiCompat.getHistoricalExitReasons((ActivityManager) service, act.getPackageName());
                int count = 0;
                Object element;
                String reasonName;
                for (Iterator it = reasons.iterator(); it.hasNext(); count++) {
                    element = it.next();
                    // count starts at 0 and grows by one per record, so this guard trips only if
                    // the int wraps past Integer.MAX_VALUE.
                    if (count < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    ApplicationExitInfo info = (ApplicationExitInfo) element;
                    // Maps each known reason code to a label. Any unlisted code falls to the
                    // default and shows as "reason N", so newer codes still appear.
                    switch (info.getReason()) {
                        case 1:
                            reasonName = "exit";
                            break;
                        case 2:
                            reasonName = "signaled";
                            break;
                        case 3:
                            reasonName = "out of memory (low memory killer)";
                            break;
                        case 4:
                            reasonName = "crash (Java)";
                            break;
                        case 5:
                            reasonName = "crash (native)";
                            break;
                        case 6:
                            reasonName = "not responding";
                            break;
                        case 7:
                            reasonName = "initialization failure";
                            break;
                        case 8:
                            reasonName = "permission change";
                            break;
                        case 9:
                            reasonName = "excessive resources";
                            break;
                        case 10:
                            reasonName = "user request";
                            break;
                        case 11:
                            reasonName = "user stopped";
                            break;
                        case 12:
                            reasonName = "dependency died";
                            break;
                        case 13:
                            reasonName = "other";
                            break;
                        case 14:
                            reasonName = "freezer";
                            break;
                        default:
                            reasonName = "reason " + info.getReason();
                    }
                    // Shows only the time of day, using SimpleDateFormat's default time zone with
                    // US-locale digits; the date part is dropped.
                    String stamp = new SimpleDateFormat("HH:mm:ss", Locale.US)
                            .format(new Date(info.getTimestamp()));
                    String desc = info.getDescription();
                    String descPart = "";
                    if (desc != null && !StringUtils.isBlank(desc)) {
                        String d = info.getDescription();
                        // Cuts the description through StringUtils.truncate with 160, so one entry
                        // cannot swamp the report.
                        descPart = " · " + StringUtils.truncate(160, d);
                    }
                    // Keys are numbered from 1 in the order the system returns the records
                    // (lastExit1, lastExit2, ...). getPss is in kilobytes, so dividing by 1024
                    // gives MB; for example 262,144 becomes 256. If an exception occurs, the
                    // entries already written stay and a single lastExit error entry is added.
                    out.put("lastExit" + (count + 1), stamp + " · " + reasonName + descPart + " · memory " + (info.getPss() / 1024L) + " MB");
                }
            } catch (Exception e) {
                out.put("lastExit", "unavailable: " + e.getClass().getSimpleName());
            }
        }
        // DispatchTask mode 6 receives out and the latch on the UI thread.
        act.runOnUiThread(new DispatchTask(act, out, done, (byte) 6));
        try {
            // Waits at most 800 ms; timeout and interruption are both ignored, and out is
            // serialised with whatever it holds at that moment.
            done.await(800L, TimeUnit.MILLISECONDS);
        } catch (Exception ignore) {
        }
        String result = out.toString();
        return result;
    }

    @JavascriptInterface
    public final String tamper() throws JSONException {
        ArrayList<String> flags = new ArrayList<>();
        // Collects environment flags for page script: a connected or awaited debugger, the two
        // listed files, the listed markers in this process's memory map, and two class names that
        // Class.forName can load. The result is {"flags":[...]}.
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            flags.add("debugger");
        }
        try {
            String[] fridaFiles;
            fridaFiles = new String[]{"/data/local/tmp/frida-server", "/data/local/tmp/re.frida.server"};
            // Both paths add the same flag, so when both exist the flag is added twice; the
            // LinkedHashSet at the end collapses the duplicate.
            for (String path : fridaFiles) {
                if (new File(path).exists()) {
                    flags.add("frida");
                }
            }
        } catch (Exception ignore) {
        }
        try {
            // /proc/self/maps lists every file mapped into this process, so a library loaded into
            // it shows up here by name.
            String maps = FileIo.readText(new File("/proc/self/maps"));
            String[] markers;
            markers = new String[]{"frida", "gum-js", "xposed", "lsposed", "substrate"};
            for (String marker : markers) {
                // The match ignores case (third argument true). The first two markers report the
                // same flag as the file check above, and the rest report "hook".
                if (StringUtils.containsIgnoreCase(maps, marker, true)) {
                    String category = StringEdits.startsWith(marker, "frida") || marker.equals("gum-js") ? "frida" : "hook";
                    // Skips duplicates here as well, although the set below removes them anyway.
                    if (!flags.contains(category)) {
                        flags.add(category);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        try {
            String[] classes;
            classes = new String[]{"de.robv.android.xposed.XposedBridge", "org.lsposed.lspd.core.Main"};
            for (String cls : classes) {
                try {
                    // A class that loads adds "hook" even if the maps scan already added it. A
                    // missing class is the normal, silent case.
                    Class.forName(cls);
                    flags.add("hook");
                } catch (ClassNotFoundException ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        // LinkedHashSet keeps the first insertion order, so a flag that several checks add appears
        // once, at its earliest position.
        String result = new JSONObject()
                .put("flags", new JSONArray(ListUtils.toList(new LinkedHashSet<>(flags))))
                .toString();
        return result;
    }

    @JavascriptInterface
    public final void exit() {
        MainActivity act = this.activity;
        // Posting to the UI thread is required because WebView runs interface methods on a
        // background thread; the same holds for every runOnUiThread call below. The byte argument
        // selects which action MainActivityTask performs.
        act.runOnUiThread(new MainActivityTask(act, (byte) 10));
    }

    @JavascriptInterface
    public final void openInstallSettings() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 5));
    }

    @JavascriptInterface
    public final boolean canInstallUpdates() {
        // Below API 26 there is no per-app permission to install packages, so the result is true.
        // From API 26 it reflects the user's grant for this package.
        return Build.VERSION.SDK_INT < 26
                || this.activity.getPackageManager().canRequestPackageInstalls();
    }

    @JavascriptInterface
    public final void installUpdate(String url, String version, String checksum) {
        // Runs on a fresh thread so the bridge call returns at once. ApkUpdateTask takes checksum
        // before version, the reverse of this method's parameter order.
        new Thread(new ApkUpdateTask(this.activity, url, checksum, version, (byte) 1)).start();
    }

    @JavascriptInterface
    public final void openOverlaySettings() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 4));
    }

    @JavascriptInterface
    public final boolean canReopen() {
        // From API 29 the result depends on the overlay permission and is false if that check
        // throws; older releases always return true.
        if (Build.VERSION.SDK_INT >= 29) {
            boolean allowed = false;
            try {
                allowed = Settings.canDrawOverlays(this.activity);
            } catch (Exception ignore) {
            }
            return allowed;
        }
        return true;
    }

    @JavascriptInterface
    public final boolean appInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package it cannot see, so reaching
        // return true means the package was found.
        try {
            PackageManager pm = this.activity.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    @JavascriptInterface
    public final void openUrl(String url) {
        LinkKind kind;
        // Only three link shapes pass: pages under the site prefix, the bare support mail address,
        // and that address with a query whose every parameter name is subject or body, compared
        // case-insensitively. Every other link is dropped silently.
        if (url.startsWith("https://hq.example/")) {
            kind = LinkKind.PAGE;
        } else if (url.equals("mailto:support@hq.example")) {
            kind = LinkKind.MAIL;
        } else if (url.startsWith("mailto:support@hq.example?")) {
            kind = LinkKind.MAIL;
            // 26 is the length of the prefix just matched, so query holds everything after '?'.
            // For example, "?subject=Hi&Body=x" stays MAIL, while "?subject=Hi&cc=x" reaches cc
            // and turns NONE.
            String query = url.substring(26);
            // An empty query, a '?' with nothing after it, stays MAIL.
            if (query.length() != 0) {
                // only subject and body parameters are accepted
                Iterator parts = StringUtils.split(query, new String[]{"&"}).iterator();
                while (parts.hasNext()) {
                    String param = (String) parts.next();
                    int eq = StringUtils.indexOf(param, "=", 0, false, 6);
                    // A parameter with no '=' is judged by its whole text, so a bare "body"
                    // passes.
                    if (eq != -1) {
                        param = param.substring(0, eq);
                    }
                    String name = param.toLowerCase(Locale.ROOT);
                    if (!name.equals("subject") && !name.equals("body")) {
                        kind = LinkKind.NONE;
                        break;
                    }
                }
            }
        } else {
            kind = LinkKind.NONE;
        }
        if (kind == LinkKind.NONE) {
            return;
        }
        Activity act = this.activity;
        // DispatchTask mode 5 receives the resolved kind along with the url and runs on the UI
        // thread.
        act.runOnUiThread(new DispatchTask(kind, url, act, (byte) 5));
    }

    public final boolean launchVideoIntent(String url, String player, String title, long startMs) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW")
                    .setDataAndType(Uri.parse(url).normalizeScheme(), "video/*")
                    .putExtra("title", title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A resume position in ms is added only for a positive start. Packages with the
            // checked prefix receive it as an int extra; other players receive a long plus
            // from_start=false.
            if (startMs > 0L) {
                if (player.startsWith("com.mxtech.")) {
                    intent.putExtra("position", (int) startMs);
                } else {
                    intent.putExtra("position", startMs);
                    intent.putExtra("from_start", false);
                }
            }
            if (player.length() > 0) {
                intent.setPackage(player);
            }
            // With a named player, an intent that no installed activity can handle returns false
            // before the UI thread is involved. With an empty player this check is skipped.
            if (player.length() > 0) {
                PackageManager pm = this.activity.getPackageManager();
                if (intent.resolveActivity(pm) == null) {
                    return false;
                }
            }
            MainActivity act = this.activity;
            CountDownLatch done = new CountDownLatch(1);
            BooleanHolder result = new BooleanHolder();
            act.runOnUiThread(new ExternalPlayerTask(act, player, intent, title, result, done));
            // A timeout is not treated as an error; the method returns result.value as it stands
            // after the wait.
            done.await(1500L, TimeUnit.MILLISECONDS);
            return result.value;
        } catch (Exception ignore) {
            return false;
        }
    }

    @JavascriptInterface
    public final boolean openExternal(String url, String player, String title) {
        return this.launchVideoIntent(url, player, title, 0L);
    }

    @JavascriptInterface
    public final boolean openExternalAt(String url, String player, String title, double startSeconds) {
        // Converts seconds to milliseconds, truncating; for example 83.75 becomes 83750. Zero or
        // negative seconds add no position extra.
        return this.launchVideoIntent(url, player, title, (long) (startSeconds * 1000.0));
    }

    @JavascriptInterface
    public final boolean hasVlc() {
        return true;
    }

    @JavascriptInterface
    public final boolean voiceAvailable() {
        Context act = this.activity;
        try {
            // Returns true only if some activity resolves the speech intent built for "en"; any
            // failure counts as unavailable.
            Intent intent = MainActivity.createSpeechIntent("en");
            PackageManager pm = act.getPackageManager();
            if (intent.resolveActivity(pm) != null) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    @JavascriptInterface
    public final void voiceKey(boolean held) {
        // The flag is written directly from the bridge thread, without going through the UI
        // thread.
        this.activity.voiceSearchEnabled = held;
    }

    @JavascriptInterface
    public final String wrapKey() {
        try {
            // An empty string stands for any failure of prepareWrapKey, including exceptions
            // thrown from its fallback.
            return this.prepareWrapKey();
        } catch (Exception ignore) {
            return "";
        }
    }

    @JavascriptInterface
    public final boolean canUnwrap() {
        try {
            // This runs prepareWrapKey in full, so it can create the wrap key pair as a side
            // effect.
            return this.prepareWrapKey().length() > 0;
        } catch (Exception ignore) {
            return false;
        }
    }

    @JavascriptInterface
    public final void unwrapAsync(String requestId, String wrappedKey, String keyId) {
        // Runs on a new thread and returns nothing; requestId travels with the task.
        new Thread(new UnwrapTask(this.activity, requestId, this, wrappedKey, keyId)).start();
    }

    @JavascriptInterface
    public final void registerAsync(String token, String serverUrl) {
        // registerAsync and signAsync share RegistrationTask and differ by mode byte, 0 here and 1
        // in signAsync, and by what the string argument carries.
        Thread worker = new Thread(new RegistrationTask(this, token, this.activity, serverUrl, (byte) 0));
        worker.start();
    }

    @JavascriptInterface
    public final void signAsync(String deviceId, String serverUrl) {
        Thread worker = new Thread(new RegistrationTask(this, deviceId, this.activity, serverUrl, (byte) 1));
        worker.start();
    }

    @JavascriptInterface
    public final String deviceId() throws IOException, NoSuchAlgorithmException {
        // Unlike keyId, this lets exceptions from the activity propagate.
        return this.activity.deviceId();
    }

    @JavascriptInterface
    public final String keyId() {
        try {
            return this.activity.keyFingerprint();
        } catch (Exception ignore) {
            return "";
        }
    }

    @JavascriptInterface
    public final void play(String url) {
        // Same as the two-argument play, with an empty title.
        this.activity.runOnUiThread(new DispatchTask(this.activity, url, "", (byte) 4));
    }

    @JavascriptInterface
    public final void play(String url, String title) {
        this.activity.runOnUiThread(new DispatchTask(this.activity, url, title, (byte) 4));
    }

    @JavascriptInterface
    public final void stop() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 6));
    }

    @JavascriptInterface
    public final void pause() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 11));
    }

    @JavascriptInterface
    public final void resume() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 7));
    }

    @JavascriptInterface
    public final void showKeyboard() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 8));
    }

    @JavascriptInterface
    public final void hideKeyboard() {
        MainActivity act = this.activity;
        act.runOnUiThread(new MainActivityTask(act, (byte) 9));
    }

    @JavascriptInterface
    public final boolean imeShown() {
        if (Build.VERSION.SDK_INT >= 30) {
            CountDownLatch latch = new CountDownLatch(1);
            BooleanHolder visible = new BooleanHolder();
            visible.value = true;
            MainActivity act = this.activity;
            // visible starts true, so a timeout or a task that never writes it reports the
            // keyboard as shown. The wait is at most 300 ms, and below API 30 the answer is true
            // without any check.
            act.runOnUiThread(new DispatchTask(visible, act, latch, (byte) 7));
            try {
                latch.await(300L, TimeUnit.MILLISECONDS);
            } catch (Exception ignore) {
            }
            return visible.value;
        }
        return true;
    }

    @JavascriptInterface
    public final void seek(double seconds) {
        MainActivity act = this.activity;
        // Seconds are passed through unchanged; any conversion is left to SeekTask.
        act.runOnUiThread(new SeekTask(act, seconds));
    }

    @JavascriptInterface
    public final void seekWait(double target, double expected) {
        MainActivity act = this.activity;
        act.runOnUiThread(new SeekWaitTask(act, target, expected));
    }

    @JavascriptInterface
    public final void rect(double x, double y, double w, double h) {
        MainActivity act = this.activity;
        act.runOnUiThread(new RectTask(act, x, y, w, h));
    }

    @JavascriptInterface
    public final void uiMode(String mode) {
        MainActivity act = this.activity;
        act.runOnUiThread(new PageRequestTask(act, mode));
    }

    @JavascriptInterface
    public final void orient(String value) {
        MainActivity act = this.activity;
        act.runOnUiThread(new PageRequestTask(act, value, (byte) 2));
    }

    @JavascriptInterface
    public final void fullScreen(boolean on) {
        MainActivity act = this.activity;
        act.runOnUiThread(new DisplayFlagTask(act, on, (byte) 1));
    }

    @JavascriptInterface
    public final void picture(String quality) {
        MainActivity act = this.activity;
        act.runOnUiThread(new PageRequestTask(act, quality, (byte) 1));
    }

    @JavascriptInterface
    public final void audioDelay(int ms) {
        MainActivity act = this.activity;
        act.runOnUiThread(new AudioDelayTask(ms, act));
    }

    @JavascriptInterface
    public final void subKnown(String key) {
        WrappingExtractorsFactory bridge = this.activity.extractorsFactory;
        if (bridge != null) {
            Set keys = bridge.pendingKeys;
            // Does nothing when the activity has no extractorsFactory. Otherwise it adds the key,
            // shortened through StringUtils.truncate with 64, to pendingKeys; as a Set, it ignores
            // repeats.
            String trimmed = StringUtils.truncate(64, key);
            keys.add(trimmed);
        }
    }

    @JavascriptInterface
    public final String tracks() {
        // Returned exactly as the activity holds it; subState parses the same string.
        return this.activity.trackJson;
    }

    @JavascriptInterface
    public final void voice(String lang) {
        MainActivity act = this.activity;
        act.runOnUiThread(new PageRequestTask(act, lang, (byte) 4));
    }

    @JavascriptInterface
    public final void playInfo() {
        MainActivity act = this.activity;
        // playInfo, playCheck, playBuy, playAck and playRestore each call voiceSession directly on
        // the bridge thread, not through runOnUiThread.
        act.voiceSession();
    }

    @JavascriptInterface
    public final void playCheck() {
        MainActivity act = this.activity;
        act.voiceSession();
    }

    @JavascriptInterface
    public final void playBuy(String productId) {
        MainActivity act = this.activity;
        act.voiceSession();
    }

    @JavascriptInterface
    public final void playAck(String token) {
        MainActivity act = this.activity;
        act.voiceSession();
    }

    @JavascriptInterface
    public final void playRestore() {
        MainActivity act = this.activity;
        act.voiceSession();
    }

    @JavascriptInterface
    public final boolean isTv() {
        MainActivity act = this.activity;
        return act.isTvDevice();
    }

    @JavascriptInterface
    public final String licence() throws JSONException {
        MainActivity act = this.activity;
        // kind and until come straight from activity fields. org.json's put with a null value
        // removes the key, so a null field is absent from the output.
        String result = new JSONObject()
                .put("ok", act.hasValidLicense())
                .put("kind", act.licenseKey)
                .put("until", act.licenseExpiry)
                .toString();
        return result;
    }

    @JavascriptInterface
    public final void previewDirect(boolean enabled) {
        MainActivity act = this.activity;
        act.runOnUiThread(new DisplayFlagTask(act, enabled, (byte) 3));
    }

    @JavascriptInterface
    public final void saveSessionLog(String text) {
        MainActivity act = this.activity;
        SessionLogStore store = (SessionLogStore) act.sessionLog.get();
        // Text over 20,000 characters is dropped without notice, and the earlier pending text is
        // kept.
        if (text.length() > 20000) {
            return;
        }
        // Only the latest text is kept, so several saves made before the writer runs collapse into
        // one write.
        store.pendingLog = text;
        // compareAndSet lets only one SessionLogWriteTask be queued at a time; a save made while
        // writing is true only replaces pendingLog.
        if (store.writing.compareAndSet(false, true)) {
            store.executor.execute(new SessionLogWriteTask(store, (byte) 7));
        }
    }

    @JavascriptInterface
    public final String sessionLog() {
        MainActivity act = this.activity;
        SessionLogStore store = (SessionLogStore) act.sessionLog.get();
        String text;
        try {
            if (store.logFile.exists()) {
                // The log file is read first; any read error counts as empty, so the fallback
                // below is tried.
                text = FileIo.readText(store.logFile);
            } else {
                text = "";
            }
        } catch (Throwable ignore) {
            text = "";
        }
        if (text.length() > 0) {
            return text;
        }
        // Falls back to the "log" entry in the nova_session preferences. Once a non-empty value is
        // found the whole preferences file is cleared, so this fallback returns it at most once.
        SharedPreferences sp = act.getSharedPreferences("nova_session", 0);
        String legacy = sp.getString("log", "");
        if (legacy == null) {
            legacy = "";
        }
        if (legacy.length() > 0) {
            sp.edit().clear().apply();
        }
        return legacy;
    }

    @JavascriptInterface
    public final boolean setLicence(String token) {
        MainActivity act = this.activity;
        // apply() updates the in-memory preferences at once and writes to disk later, so
        // hasValidLicense can already read the new token.
        act.getSharedPreferences("nova", 0).edit().putString("lt", token).apply();
        // lastLicenseToken is reset before the check runs; the returned value is whatever
        // hasValidLicense reports after the new token is saved.
        act.lastLicenseToken = null;
        return act.hasValidLicense();
    }

    @JavascriptInterface
    public final String subState() throws JSONException {
        MainActivity act = this.activity;
        JSONObject out = new JSONObject();
        try {
            // elapsedRealtime is monotonic and keeps counting during sleep. The ages below are
            // meaningful only if cueTimes and lastCueAt were recorded with this same clock.
            long now = SystemClock.elapsedRealtime();
            String player = act.usingVlc ? "vlc" : "media3";
            out.put("player", player).put("by", act.playerKind).put("want", act.layerState);
            // Throws if trackJson is not valid JSON; the Throwable catch then adds "error", and
            // the keys already put remain.
            JSONObject info = new JSONObject(act.trackJson);
            JSONArray texts = info.optJSONArray("text");
            if (texts == null) {
                texts = new JSONArray();
            }
            out.put("tracks", texts);
            // Locks the deque itself, so writers that synchronise on cueTimes cannot change it
            // during the loop.
            synchronized (act.cueTimes) {
                int count = 0;
                int count5 = 0;
                for (Long t : (ArrayDeque<Long>) act.cueTimes) {
                    long entryTime = t.longValue();
                    long elapsed = now - entryTime;
                    // Each entry within 60 s also counts toward the 300 s total. For example, cues
                    // 10 s, 90 s and 400 s ago give lines1 = 1 and lines5 = 2.
                    if (elapsed < 60000L) {
                        count++;
                        if (count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                    if (elapsed < 300000L) {
                        count5++;
                        if (count5 < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                out.put("lines1", count).put("lines5", count5);
            }
            // Whole seconds since the last cue, truncated; for example 12,900 ms gives 12. The
            // value is -1 when no cue has been recorded.
            long ago = act.lastCueAt <= 0L ? -1L : (now - act.lastCueAt) / 1000L;
            out.put("lines", act.cueCount).put("bmp", act.cueBitmapCount).put("lastAgo", ago);
            WrappingExtractorsFactory bridge = act.extractorsFactory;
            if (bridge != null) {
                JSONObject counts = new JSONObject();
                // Copies the factory's cache map as per-key counts, converting each value with
                // Number.intValue.
                for (Map.Entry entry : (Set<Map.Entry>) bridge.cache.entrySet()) {
                    String key = (String) entry.getKey();
                    int count = ((Number) entry.getValue()).intValue();
                    counts.put(key, count);
                }
                out.put("read", counts);
            }
        } catch (Throwable e) {
            out.put("error", e.getClass().getSimpleName());
        }
        String result = out.toString();
        return result;
    }

    @JavascriptInterface
    public final void selectTrack(String kind, int id) {
        MainActivity act = this.activity;
        act.runOnUiThread(new TrackSelectTask(act, kind, id, (byte) 2));
    }

    @JavascriptInterface
    public final String position() throws JSONException {
        MainActivity act = this.activity;
        // Millisecond fields become seconds as doubles, so 90,500 becomes 90.5. read is the raw
        // bytesRead counter.
        String result = new JSONObject()
                .put("pos", act.lastTimeMs / 1000.0)
                .put("dur", act.durationMs / 1000.0)
                .put("buffered", act.bufferedMs / 1000.0)
                .put("playing", act.playing)
                .put("read", act.bytesRead.get())
                .toString();
        return result;
    }

    @JavascriptInterface
    public final String autostart() throws JSONException {
        MainActivity act = this.activity;
        // Below API 29 the overlay permission is not checked, so allowed is true.
        boolean allowed = Build.VERSION.SDK_INT < 29 || Settings.canDrawOverlays(act);
        String result = new JSONObject()
                .put("on", act.getSharedPreferences("nova", 0).getBoolean("autostart", false))
                .put("allowed", allowed)
                .toString();
        return result;
    }

    @JavascriptInterface
    public final void setAutostart(boolean on) {
        MainActivity act = this.activity;
        act.getSharedPreferences("nova", 0).edit().putBoolean("autostart", on).apply();
    }

    @JavascriptInterface
    public final void setAfr(boolean on) {
        MainActivity act = this.activity;
        act.runOnUiThread(new DisplayFlagTask(act, on, (byte) 0));
    }

    @JavascriptInterface
    public final void setSmooth(boolean on) {
        MainActivity act = this.activity;
        act.runOnUiThread(new DisplayFlagTask(act, on, (byte) 2));
    }

    @JavascriptInterface
    public final String vstats() throws JSONException {
        MainActivity act = this.activity;
        // VLC is reported when usingVlc is set, and also while lifecycleGuard.busy is set.
        boolean isVlc = act.usingVlc || act.lifecycleGuard.busy;
        String layerValue = isVlc ? "VLC" : (act.isDirect ? "direct" : "standard");
        // The buffer ahead is buffered position minus play position, clamped at 0. For example,
        // 15,000 minus 12,000 gives 3000, and a buffered position behind the play position gives
        // 0.
        long bufMs = act.bufferedMs - act.lastTimeMs;
        if (bufMs < 0L) bufMs = 0L;
        // For VLC, r and d are -1 in place of the activity's frame counters.
        JSONObject out = new JSONObject()
                .put("engine", isVlc ? "VLC" : "Nova")
                .put("r", isVlc ? -1 : act.renderedFrames)
                .put("d", isVlc ? -1 : act.droppedFrames)
                .put("pos", act.lastTimeMs)
                .put("playing", act.playing)
                .put("buffering", act.playbackState == Player.STATE_BUFFERING)
                .put("buf", bufMs);
        // The VLC reply ends here with layer "VLC". The ExtendedVideoRenderer statics below appear
        // only for the other engine and are read without synchronisation.
        if (isVlc) {
            String result = out.put("layer", "VLC").toString();
            return result;
        }
        String result = out.put("layer", layerValue)
                .put("sw", act.builtWithAudioCompat)
                .put("nc", ExtendedVideoRenderer.noCodecReuse)
                .put("hca", ExtendedVideoRenderer.hdColourAssumed)
                .put("sv", ExtendedVideoRenderer.preferSoftwareDecoders)
                .put("inUs", ExtendedVideoRenderer.inUs)
                .put("outUs", ExtendedVideoRenderer.outUs)
                .put("inN", ExtendedVideoRenderer.inN)
                .put("outN", ExtendedVideoRenderer.outN)
                .put("at", act.audioTrackInfo)
                .toString();
        return result;
    }
}
