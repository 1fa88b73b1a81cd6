/*
 * Runs one of two unrelated jobs chosen by the kind byte, and reads its four Object fields as
 * different types for each job. Kind 0 treats them as an AudioTrack, a sink listener, a Handler
 * and a track config. Any other kind treats them as the activity, a download URL, an expected
 * SHA-256 hex string and a request id. The update job streams the download into the cache
 * directory while hashing it, then checks the hash, package name, version code and signer, and
 * finally writes the file into a PackageInstaller session, reporting each stage with the request
 * id.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioSink;

import dev.syralix.player.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;

// Kind 0 releases an audio track as DefaultAudioSink does; any other kind downloads, verifies and installs an update.
public final class ApkUpdateTask implements Runnable {
    /**
     * Only 0 is tested, so every other value, negatives included, takes the update branch.
     */
    public final byte kind;
    /**
     * The fields have no fixed type. run casts them according to kind, outside any try, so a
     * mismatched pairing throws a ClassCastException out of run.
     */
    public final Object target;
    public final Object customWriter;
    public final Object eventListener;
    public final Object finisher;

    public ApkUpdateTask(Object target, Object customWriter, Object eventListener, Object finisher, byte kind) {
        this.kind = kind;
        this.target = target;
        this.customWriter = customWriter;
        this.eventListener = eventListener;
        this.finisher = finisher;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object finisher = this.finisher;
        Object eventListener = this.eventListener;
        Object customWriter = this.customWriter;
        Object target = this.target;
        switch (kind) {
            case 0:
                // What DefaultAudioSink's asynchronous release does with a track: flush, release,
                // then tell the listener on its handler's thread if that thread still runs.
                AudioTrack audioTrack = (AudioTrack) target;
                AudioSink.Listener listener = (AudioSink.Listener) customWriter;
                Handler handler = (Handler) eventListener;
                AudioSink.AudioTrackConfig config = (AudioSink.AudioTrackConfig) finisher;
                audioTrack.flush();
                audioTrack.release();
                if (listener != null && handler.getLooper().getThread().isAlive()) {
                    // The lambda captures the config and hands it to onAudioTrackReleased on the
                    // handler's thread, after release has already returned here.
                    handler.post(() -> listener.onAudioTrackReleased(config));
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) target;
                String url = (String) customWriter;
                String checksum = (String) eventListener;
                String requestId = (String) finisher;
                // The computed digest is written in lowercase hex, so lowering this lets an
                // uppercase checksum still match. A null checksum throws here, before the try
                // block.
                String expectedHex = checksum.toLowerCase(Locale.ROOT);
                // Every run reuses the same cache file name, so each download overwrites the
                // previous one.
                File file = new File(mainActivity.getCacheDir(), "nova-update.apk");
                try {
                    // This is a plain prefix comparison made before any file or network work, so a
                    // rejected URL leaves the cache untouched.
                    if (!url.startsWith("https://updates.example/")) {
                        mainActivity.sendUpdateStatus(requestId, "error", "not from updates.example");
                        return;
                    }
                    file.delete();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting may take up to 15 s and each read up to 30 s. A timeout becomes
                    // an exception in the outer catch, which deletes the partial file.
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(30000);
                    // Any status other than 200 is reported with its code in the message, for
                    // example "download 404".
                    if (httpURLConnection.getResponseCode() != 200) {
                        mainActivity.sendUpdateStatus(requestId, "error", "download " + httpURLConnection.getResponseCode());
                        httpURLConnection.disconnect();
                        return;
                    }
                    // An unknown length is not positive, so progress posts are skipped while the
                    // download itself still completes.
                    long contentLengthLong = Build.VERSION.SDK_INT >= 24 ? Api24.contentLength(httpURLConnection) : (long) httpURLConnection.getContentLength();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    try {
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Each 64 KiB chunk is written and hashed in the same pass, so the
                            // file is never read back to compute the checksum.
                            byte[] buffer = new byte[65536];
                            long downloaded = 0;
                            int lastPercent = -1;
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                                digest.update(buffer, 0, read);
                                downloaded += (long) read;
                                if (contentLengthLong > 0) {
                                    // Example: 3,400,000 of 10,000,000 bytes gives 34, which is
                                    // bucket 6. A post happens only when the bucket changes, so 34
                                    // after 31 is silent and 35 posts. Java division truncates, so
                                    // the starting -1 is also bucket 0, and the first post comes
                                    // at 5 percent.
                                    int percent = (int) ((downloaded * 100) / contentLengthLong);
                                    // Progress is reported in steps of five percent.
                                    if (percent / 5 != lastPercent / 5) {
                                        mainActivity.postToWeb("update", new JSONObject().put("id", requestId).put("stage", "downloading").put("pct", percent));
                                        lastPercent = percent;
                                    }
                                }
                            }
                        } catch (Throwable writeFailure) {
                            // On a write failure the open file stream and the failure go to
                            // closeFinally, and the same failure is rethrown so the outer catch
                            // reports it.
                            UnwrappedType.closeFinally(fileOutputStream, writeFailure);
                            throw writeFailure;
                        }
                        fileOutputStream.close();
                    } catch (Throwable downloadFailure) {
                        UnwrappedType.closeFinally(inputStream, downloadFailure);
                        throw downloadFailure;
                    }
                    inputStream.close();
                    // This is sent only after both streams are closed, so the file is complete
                    // before it is checked.
                    mainActivity.sendUpdateStatus(requestId, "verifying", "");
                    StringBuilder hex = new StringBuilder();
                    // Each byte becomes two lowercase hex digits, negative bytes included: -1
                    // gives "ff" and 10 gives "0a". A SHA-256 digest therefore yields 64
                    // characters.
                    for (byte value : digest.digest()) {
                        hex.append(String.format("%02x", value));
                    }
                    if (!hex.toString().equals(expectedHex)) {
                        file.delete();
                        mainActivity.sendUpdateStatus(requestId, "error", "checksum mismatch");
                        return;
                    }
                    Signature signature = null;
                    // Only the first content signer is used.
                    PackageInfo packageArchiveInfo = Build.VERSION.SDK_INT >= 28 ? mainActivity.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNING_CERTIFICATES) : null;
                    if (Build.VERSION.SDK_INT >= 28 && packageArchiveInfo != null) {
                        SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                        if (signingInfo != null) {
                            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                            if (apkContentsSigners != null && apkContentsSigners.length != 0) {
                                signature = apkContentsSigners[0];
                            }
                        }
                    }
                    // Older platforms, or archives without signing info, fall back to the legacy signatures.
                    if (signature == null) {
                        // This also replaces packageArchiveInfo, so the package checks below use
                        // this result.
                        packageArchiveInfo = mainActivity.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
                        if (packageArchiveInfo != null) {
                            Signature[] signatures = packageArchiveInfo.signatures;
                            if (signatures != null && signatures.length != 0) {
                                signature = signatures[0];
                            }
                        }
                    }
                    // The archive must parse and its package name must equal this app's, otherwise
                    // it is deleted.
                    if (packageArchiveInfo == null || !Equality.areEqual(packageArchiveInfo.packageName, mainActivity.getPackageName())) {
                        file.delete();
                        mainActivity.sendUpdateStatus(requestId, "error", "not Nova TV");
                        return;
                    }
                    long longVersionCode = Build.VERSION.SDK_INT >= 28 ? packageArchiveInfo.getLongVersionCode() : (long) packageArchiveInfo.versionCode;
                    PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                    // Only a strictly higher code passes. An archive at 42 against an installed 42
                    // is rejected as not newer.
                    if (longVersionCode <= (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode)) {
                        file.delete();
                        mainActivity.sendUpdateStatus(requestId, "error", "not newer");
                        return;
                    } else if (signature == null) {
                        file.delete();
                        mainActivity.sendUpdateStatus(requestId, "error", "signature does not match");
                        return;
                    } else if (!MainActivity.sha256Hex(signature.toByteArray()).equals(mainActivity.signatureHash())) {
                        file.delete();
                        mainActivity.sendUpdateStatus(requestId, "error", "signature does not match");
                        return;
                    } else {
                        PackageInstaller packageInstaller = mainActivity.getPackageManager().getPackageInstaller();
                        // In full-install mode the staged file replaces the app's existing files
                        // entirely.
                        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        if (Build.VERSION.SDK_INT >= 26) {
                            InstallerApi26.configure(sessionParams);
                        }
                        if (Build.VERSION.SDK_INT >= 31) {
                            InstallerApi31.configure(sessionParams);
                        }
                        int sessionId = packageInstaller.createSession(sessionParams);
                        PackageInstaller.Session openSession = packageInstaller.openSession(sessionId);
                        try {
                            OutputStream openWrite = openSession.openWrite("nova", 0, file.length());
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                try {
                                    ArrayChecks.copy(fileInputStream, openWrite);
                                } catch (Throwable copyFailure) {
                                    UnwrappedType.closeFinally(fileInputStream, copyFailure);
                                    throw copyFailure;
                                }
                                fileInputStream.close();
                                openSession.fsync(openWrite);
                            } catch (Throwable streamFailure) {
                                UnwrappedType.closeFinally(openWrite, streamFailure);
                                throw streamFailure;
                            }
                            openWrite.close();
                            // The PendingIntent returns the install result to MainActivity with
                            // the request id as an extra. Using sessionId as the request code
                            // keeps intents from different sessions apart, and FLAG_UPDATE_CURRENT
                            // refreshes the extras of a matching one. On API 31 and up,
                            // FLAG_MUTABLE lets the installer add its status extras.
                            openSession.commit(PendingIntent.getActivity(mainActivity, sessionId, new Intent(mainActivity, MainActivity.class).setAction("dev.syralix.player.INSTALL_STATUS").putExtra("id", requestId).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)).getIntentSender());
                        } catch (Throwable sessionFailure) {
                            UnwrappedType.closeFinally(openSession, sessionFailure);
                            throw sessionFailure;
                        }
                        openSession.close();
                        // "installing" means only that the session was committed. The outcome
                        // arrives later through the status intent.
                        mainActivity.sendUpdateStatus(requestId, "installing", "");
                        return;
                    }
                } catch (Exception e) {
                    file.delete();
                    String message = e.getMessage();
                    mainActivity.sendUpdateStatus(requestId, "error", message == null ? "failed" : message);
                    return;
                }
        }
    }
}
