/*
 * Runnable that makes one deferred call with a stored boolean, the call chosen by kind. Kind 0
 * reports a skip-silence change to an audio renderer event dispatcher, and kind 1 passes a
 * download helper's preparation result to its callback. Any other value releases a pre-cache
 * helper with the flag. The target is cast to the type its kind needs.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;

import java.lang.reflect.Field;

public final class DispatchRunnable implements Runnable {
   public final boolean enabled;
   public final byte kind;
   public final Object target;

   public DispatchRunnable(Object target,boolean enabled, byte kind) {
      this.kind = kind;
      this.target = target;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      boolean enabled = this.enabled;
      Object obj = this.target;
      switch (kind) {
         case 0:
            ((AudioRendererEventListener.EventDispatcher)obj).skipSilenceEnabledChanged(enabled);
            break;
         case 1:
            notifyPrepared((DownloadHelper)obj, enabled);
            break;
         default:
            ((PreCacheHelper)obj).release(enabled);
      }

   }

   // Tells the helper's callback that preparation finished; the callback field is private.
   private static void notifyPrepared(DownloadHelper helper, boolean tracksInfoAvailable) {
      try {
         // A missing field or refused access surfaces as an IllegalStateException wrapping the
         // cause.
         Field callback = DownloadHelper.class.getDeclaredField("callback");
         callback.setAccessible(true);
         ((DownloadHelper.Callback) callback.get(helper)).onPrepared(helper, tracksInfoAvailable);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }
}
