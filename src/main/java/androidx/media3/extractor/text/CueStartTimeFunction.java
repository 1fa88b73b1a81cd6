package androidx.media3.extractor.text;

import com.google.common.base.Function;

public final class CueStartTimeFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // Input must be a CuesWithTiming or the cast fails.
        // The sort key of CuesWithTimingSubtitle: the start time.
        return ((CuesWithTiming) obj).startTimeUs;
    }
}
