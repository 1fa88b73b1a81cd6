/*
 * Packs three arguments and a type byte into one Consumer. accept casts the arguments and forwards
 * them to an HLS interstitials listener or to a media source event listener. create reuses the
 * same fields as the preferences and language strings for a reflective call that builds text-track
 * infos.
 */
package unnamed;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.lang.reflect.Method;
import java.util.List;

public final class ForwardingCallback implements Consumer {
    /**
     * Selects the callback: 1 forwards content-timeline changes, 2 forwards a start, and any other
     * value forwards an upstream discard.
     */
    public final byte callbackType;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public ForwardingCallback(Object first, Object second, Object third, byte callbackType) {
        this.callbackType = callbackType;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
    }

    @Override
    public void accept(Object listener) {
        // The arguments are cast per branch, so a type byte paired with arguments of the wrong
        // types fails with ClassCastException.
        Object third = this.arg3;
        Object second = this.arg2;
        Object first = this.arg1;
        switch (this.callbackType) {
            case 1:
                ((HlsInterstitialsAdsLoader.Listener) listener).onContentTimelineChanged(((AdsMediaSource) first).getMediaItem(), second, (Timeline) third);
                return;
            case 2:
                ((HlsInterstitialsAdsLoader.Listener) listener).onStart((MediaItem) first, second, (AdViewProvider) third);
                return;
            // Covers 0 and every unexpected byte; the window index is read from the dispatcher at
            // call time.
            default:
                ((MediaSourceEventListener) listener).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) first).windowIndex, (MediaSource.MediaPeriodId) second, (MediaLoadData) third);
                return;
        }
    }

    /**
     * Text-track infos for one group. DefaultTrackSelector's TrackInfo types are private in the
     * library, so the text-track factory is reached by reflection.
     */
    public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        try {
            // The nested class is looked up by name on every call, and getMethod finds the factory
            // only if it is public.
            Method factory = Class.forName("androidx.media3.exoplayer.trackselection.DefaultTrackSelector$TextTrackInfo")
                    .getMethod("createForTrackGroup", int.class, TrackGroup.class, DefaultTrackSelector.Parameters.class, int[].class, String.class, String.class);
            // The enclosing class is not public, so access checks must be lifted before invoke can
            // call the factory.
            factory.setAccessible(true);
            // The factory is static, so the receiver is null; arg1 must be
            // DefaultTrackSelector.Parameters, and arg2 and arg3 must be Strings or null.
            return (List) factory.invoke(null, rendererIndex, trackGroup, (DefaultTrackSelector.Parameters) this.arg1, formatSupport, (String) this.arg2, (String) this.arg3);
        } catch (ReflectiveOperationException e) {
            // Lookup failures and any exception thrown by the factory, which invoke wraps in
            // InvocationTargetException, surface as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
