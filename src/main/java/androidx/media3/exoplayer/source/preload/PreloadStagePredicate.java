package androidx.media3.exoplayer.source.preload;

import com.google.common.base.Predicate;

public final class PreloadStagePredicate implements Predicate {
    // Selects which preload status check this predicate applies
    public final byte kind;

    public PreloadStagePredicate(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object obj) {
        // The cast runs before the switch, so a non-PreloadStatus argument fails whatever the tag.
        DefaultPreloadManager.PreloadStatus preloadStatus = (DefaultPreloadManager.PreloadStatus) obj;
        // Tag 0 applies the first status check; any other tag value falls through to the second
        // one.
        switch (kind) {
            case 0:
                // Preloading goes on past source preparation only for a later target stage.
                return preloadStatus.stage > DefaultPreloadManager.PreloadStatus.STAGE_SOURCE_PREPARED;
            default:
                return preloadStatus.stage > DefaultPreloadManager.PreloadStatus.STAGE_TRACKS_SELECTED;
        }
    }
}
