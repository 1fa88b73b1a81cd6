package androidx.media3.exoplayer.source.preload;

import unnamed.ItemPredicate;

public final class a implements ItemPredicate {
    // Selects which preload status check this predicate applies
    public final byte c;

    public a(byte b) {
        this.c = b;
    }

    @Override
    public final boolean apply(Object obj) {
        byte kind = this.c;
        // The cast runs before the switch, so a non-PreloadStatus argument fails whatever the tag.
        DefaultPreloadManager.PreloadStatus preloadStatus = (DefaultPreloadManager.PreloadStatus) obj;
        // Tag 0 applies the first status check; any other tag value falls through to the second
        // one.
        switch (kind) {
            case 0:
                return DefaultPreloadManager.SourcePreloadControl.b(preloadStatus);
            default:
                return DefaultPreloadManager.SourcePreloadControl.c(preloadStatus);
        }
    }
}
