package androidx.media3.extractor.text;

import unnamed.ItemFunction;

public final class a implements ItemFunction {
    @Override
    public final Object apply(Object obj) {
        // Input must be a CuesWithTiming or the cast fails.
        return CuesWithTimingSubtitle.a((CuesWithTiming) obj);
    }
}
