/*
 * One Guava Function class that stands for many converters, with the conversion fixed by the kind
 * byte given at construction. Most kinds either turn a media3 object into a Bundle through its
 * toBundle-style method or rebuild one from a Bundle with the matching static fromBundle, so kinds
 * pair up, such as 6 and 8 for TrackGroupArray or 11 and 12 for Label. The rest read a single
 * field, name an extractor's class, or build an analytics collector from a clock. Input is cast to
 * the type the kind expects, so a mismatched input throws ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import androidx.media3.common.Format;
import androidx.media3.common.Label;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.MediaExtractorCompat;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.BundledExtractorsAdapter;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;

import com.google.common.base.Function;

public final class BundleConverter implements Function {
   /**
    * Values 0 to 28 each have a case; every other byte value, negatives included, reaches the
    * default and rebuilds a Tracks.Group.
    */
   public final byte kind;

   public BundleConverter(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object object) {
      Object obj;
      switch (kind) {
         case 0:
            // Kinds 0 and 14 do the same thing: they return the simple name of the extractor's
            // underlying implementation class, not of any wrapper around it.
            obj = ((Extractor)object).getUnderlyingImplementation().getClass().getSimpleName();
            break;
         case 1:
            obj = ((Cue)object).toSerializableBundle();
            break;
         case 2:
            // The cue's zIndex is boxed as an Integer, as kind 23 does below for a track group's
            // type.
            obj = Integer.valueOf(((Cue)object).zIndex);
            break;
         case 3:
            obj = Cue.fromBundle((Bundle)object);
            break;
         case 4:
            obj = ((Cue)object).toBinderBasedBundle();
            break;
         case 5:
            // The input is ignored; the result is always the most negative finite float.
            obj = Float.valueOf(-Float.MAX_VALUE);
            break;
         case 6:
            obj = ((TrackGroupArray)object).toBundle();
            break;
         case 7:
            obj = ((DefaultTrackSelector.SelectionOverride)object).toBundle();
            break;
         case 8:
            obj = TrackGroupArray.fromBundle((Bundle)object);
            break;
         case 9:
            obj = DefaultTrackSelector.SelectionOverride.fromBundle((Bundle)object);
            break;
         case 10:
            obj = new DefaultAnalyticsCollector((Clock)object);
            break;
         case 11:
            obj = ((Label)object).toBundle();
            break;
         case 12:
            obj = Label.fromBundle((Bundle)object);
            break;
         case 13:
            // Language and value are joined by a colon, e.g. en and English give en:English; a
            // null part prints as null.
            obj = ((Label)object).language + ":" + ((Label)object).value;
            break;
         case 14:
            obj = ((Extractor)object).getUnderlyingImplementation().getClass().getSimpleName();
            break;
         case 15:
            obj = ((StreamKey)object).toBundle();
            break;
         case 16:
            obj = ((MediaItem.SubtitleConfiguration)object).toBundle();
            break;
         case 17:
            obj = StreamKey.fromBundle((Bundle)object);
            break;
         case 18:
            obj = MediaItem.SubtitleConfiguration.fromBundle((Bundle)object);
            break;
         case 19:
            // A cast only: a Track comes back as the same object, and anything else throws.
            obj = (Track)object;
            break;
         case 20:
            obj = Timeline.Window.fromBundle((Bundle)object);
            break;
         case 21:
            obj = Timeline.Period.fromBundle((Bundle)object);
            break;
         case 22:
            obj = Format.fromBundle((Bundle)object);
            break;
         case 23:
            obj = Integer.valueOf(((TrackGroup)object).type);
            break;
         case 24:
            obj = ((TrackGroup)object).toBundle();
            break;
         case 25:
            obj = TrackGroup.fromBundle((Bundle)object);
            break;
         case 26:
            obj = ((TrackSelectionOverride)object).toBundle();
            break;
         case 27:
            obj = TrackSelectionOverride.fromBundle((Bundle)object);
            break;
         case 28:
            obj = ((Tracks.Group)object).toBundle();
            break;
         default:
            obj = Tracks.Group.fromBundle((Bundle)object);
      }

      return obj;
   }
}
