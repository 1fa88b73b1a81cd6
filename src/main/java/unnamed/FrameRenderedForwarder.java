/*
 * Adapts the platform MediaCodec frame-rendered callback to media3's adapter listener. The
 * timestamps pass through unchanged, but the stored synchronous adapter is reported as the source,
 * and the codec argument is ignored.
 */
package unnamed;

import android.media.MediaCodec;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter;

public final class FrameRenderedForwarder implements MediaCodec.OnFrameRenderedListener {
   public final SynchronousMediaCodecAdapter synchronousAdapter;
   public final MediaCodecAdapter.OnFrameRenderedListener listener;

   public FrameRenderedForwarder(SynchronousMediaCodecAdapter synchronousAdapter, MediaCodecAdapter.OnFrameRenderedListener listener) {
      this.synchronousAdapter = synchronousAdapter;
      this.listener = listener;
   }

   @Override
   public final void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
      this.listener.onFrameRendered(this.synchronousAdapter, presentationTimeUs, nanoTime);
   }
}
