/*
 * Static wrappers around Android audio, window and DRM APIs. Each passes its arguments to one
 * platform call, except one that only casts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaDrm;
import android.view.WindowManager;

import dev.syralix.player.MainActivity;

import java.nio.ByteBuffer;

public abstract class PlatformApi {
    // Non-blocking write with a presentation timestamp
    public static int writeBuffer(AudioTrack audioTrack, ByteBuffer byteBuffer, int size, long timestampNs) {
        // WRITE_NON_BLOCKING: the call may write fewer than size bytes and returns the
        // count, or a negative error code.
        return audioTrack.write(byteBuffer, size, AudioTrack.WRITE_NON_BLOCKING, timestampNs);
    }

    public static AudioDeviceCallback asAudioDeviceCallback(Object obj) {
        // An unchecked cast that throws ClassCastException when the object is not an
        // AudioDeviceCallback.
        return (AudioDeviceCallback) obj;
    }

    public static Object getWindowManager(Context context) {
        // The class-based getSystemService returns null when the context offers no service of that
        // class, so callers must handle null.
        return context.getSystemService(WindowManager.class);
    }

    public static Object getActivityWindowManager(MainActivity activity) {
        return activity.getSystemService(WindowManager.class);
    }

    public static void setPreferredDevice(AudioTrack audioTrack, AudioDeviceInfo audioDeviceInfo) {
        audioTrack.setPreferredDevice(audioDeviceInfo);
    }

    public static void setExpirationListener(MediaDrm mediaDrm, ExpirationListener expirationListener) {
        // A null handler makes MediaDrm call the listener on the calling thread's looper.
        mediaDrm.setOnExpirationUpdateListener(expirationListener, null);
    }

    public static void setKeyStatusListener(MediaDrm mediaDrm, KeyStatusChangeAdapter keyStatusChangeAdapter) {
        // Also passes a null handler, so key status changes arrive on the calling thread's looper.
        mediaDrm.setOnKeyStatusChangeListener(keyStatusChangeAdapter, null);
    }

    public static AudioDeviceInfo[] getOutputDevices(AudioManager audioManager) {
        // The flag limits the result to output devices; input devices are left out.
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
