package unnamed;

import androidx.media3.exoplayer.audio.AudioSink;

/**
 * The sink that ExtendedRenderersFactory hands to the audio renderers. Its clock, by which
 * ExoPlayer shows the picture, is shifted by the audio delay in ClassRef.offsetMs: a positive
 * delay puts the picture ahead of the sound (sound later), a negative one behind it.
 */
public final class ForwardingAudioSink extends androidx.media3.exoplayer.audio.ForwardingAudioSink {
    public ForwardingAudioSink(AudioSink sink) {
        super(sink);
    }

    @Override
    public long getCurrentPositionUs(boolean sourceEnded) {
        long positionUs = super.getCurrentPositionUs(sourceEnded);
        if (positionUs == AudioSink.CURRENT_POSITION_NOT_SET) {
            return positionUs;
        }
        return positionUs + ClassRef.offsetMs * 1000L;
    }
}
