/*
 * Wraps another TrackOutput, forwarding every call to it, while reading subtitle text out of the
 * samples that pass through. format decides whether to capture. While capturing, the sampleData
 * calls copy part 0 of each sample into buffer. sampleMetadata, which arrives after a sample's
 * bytes, cuts that sample out of the buffer, decodes it and appends it to text. The shared
 * CueRegistry's listener gets the gathered text at chosen cue counts, and capture stops at a limit
 * or a matching registry skip key. sampleMetadata also counts non-empty samples per format key in
 * the registry.
 */
package unnamed;

import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.text.CueDecoder;

import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CueTrackOutput implements TrackOutput {
   public final CueRegistry owner;
   public final int trackId;
   public final TrackOutput output;
   public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
   public final StringBuilder text = new StringBuilder();
   /**
    * Number of non-blank decoded samples appended so far; it decides when the listener is called.
    */
   public int cueCount = 0;
   public Format format;
   /**
    * Set by format, and cleared by a matching skip key or a reached limit until format runs again.
    * While it is false, every call only forwards.
    */
   public boolean capturing;

   public CueTrackOutput(CueRegistry owner, TrackOutput output, int trackId) {
      this.owner = owner;
      this.output = output;
      this.trackId = trackId;
   }

   @Override
   public void format(Format format) {
      format.getClass();
      this.output.format(format);
      this.format = format;
      String lang = format.language;
      // Media3 cue samples carry the source text MIME in codecs, so for them that value is checked
      // instead.
      String mime = Checks.areEqual(format.sampleMimeType, "application/x-media3-cues") ? format.codecs : format.sampleMimeType;
      // Capture needs a missing, empty or und language, fewer than 2400 gathered characters and
      // one of the listed text MIMEs; e.g. a text/vtt track tagged en is only forwarded.
      this.capturing = (lang == null || lang.length() == 0 || lang.equals("und")) && this.text.length() < 2400 && mime != null && (mime.equals("application/x-subrip") || mime.equals("text/x-ssa") || mime.equals("text/vtt") || mime.equals("application/x-quicktime-tx3g") || mime.equals("application/ttml+xml") || mime.equals("text/x-unknown"));
   }

   @Override
   public int sampleData(DataReader reader, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
      reader.getClass();
      if (this.capturing && sampleDataPart == 0) {
         byte[] bytes = new byte[length];
         // The reader is consumed here, so output receives the same bytes as a ParsableByteArray
         // rather than reading the reader itself.
         int read = reader.read(bytes, 0, length);
         if (read != -1) {
            this.buffer.write(bytes, 0, read);
            ParsableByteArray array = new ParsableByteArray(bytes, read);
            this.output.sampleData(array, read, sampleDataPart);
            return read;
         }

         // Nothing was read at end of input: throw unless the caller allows that, otherwise hand
         // back the -1.
         if (!allowEndOfInput) {
            throw new EOFException();
         }

         return read;
      }

      return this.output.sampleData(reader, length, allowEndOfInput, sampleDataPart);
   }

   @Override
   public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
      data.getClass();
      if (this.capturing && sampleDataPart == 0) {
         byte[] bytes = data.getData();
         int position = data.getPosition();
         // getData and getPosition leave the position unchanged, so output still reads these bytes
         // after the copy.
         this.buffer.write(bytes, position, length);
      }

      this.output.sampleData(data, length, sampleDataPart);
   }

   @Override
   public void sampleMetadata(long time, int flags, int size, int offset, TrackOutput.CryptoData cryptoData) {
      CueRegistry registry = this.owner;
      Set skippedKeys = registry.skippedKeys;
      // Forwarded first, so the wrapped output gets the metadata even when capture stops below.
      this.output.sampleMetadata(time, flags, size, offset, cryptoData);
      int trackId = this.trackId;
      // Empty samples are not counted. The key is the non-empty format id, or else
      // StringConcat.withNumber(trackId, "n").
      if (size > 0) {
         ConcurrentHashMap sampleCounts = registry.sampleCounts;
         Format format = this.format;
         String fmtId = null;
         if (format != null) {
            String id = format.id;
            if (id != null) {
               if (id.length() <= 0) {
                  id = null;
               }

               fmtId = id != null ? id : StringConcat.withNumber(trackId, "n");
            } else {
               fmtId = StringConcat.withNumber(trackId, "n");
            }
         } else {
            fmtId = StringConcat.withNumber(trackId, "n");
         }

         IntegerSum sum = IntegerSum.INSTANCE;
         IntegerBiFunction mergeFunction = new IntegerBiFunction();
         // ConcurrentHashMap.merge stores 1 for a new key and otherwise combines the stored value
         // with 1 through IntegerBiFunction.
         sampleCounts.merge(fmtId, 1, mergeFunction);
      }

      if (this.capturing) {
         // Skip keys are matched by f plus the format id (f alone when there is no id; e.g. id 3
         // gives f3) and by the track key. A match stops capture and drops the buffered bytes.
         if (!skippedKeys.isEmpty()) {
            Format currentFormat = this.format;
            String formatKey;
            if (currentFormat != null) {
               formatKey = currentFormat.id;
               if (formatKey == null) {
                  formatKey = "";
               }
            } else {
               formatKey = "";
            }

            formatKey = "f".concat(formatKey);
            if (skippedKeys.contains(formatKey)) {
               this.capturing = false;
               this.buffer.reset();
               return;
            }

            String trackKey = StringConcat.withNumber(trackId, "n");
            if (skippedKeys.contains(trackKey)) {
               this.capturing = false;
               this.buffer.reset();
               return;
            }
         }

         // offset counts the bytes written after this sample's end. E.g. with 100 buffered bytes,
         // size 30 and offset 10, the sample is bytes 60 to 89 and bytes 90 to 99 stay for the
         // next sample.
         byte[] bytes = this.buffer.toByteArray();
         this.buffer.reset();
         int endOffset = bytes.length - offset;
         int startOffset = endOffset - size;
         // Bytes behind this sample belong to the next one and stay buffered.
         if (offset > 0 && endOffset >= 0) {
            this.buffer.write(bytes, endOffset, offset);
         }

         if (startOffset >= 0 && size > 0) {
            String decodedText = "";

            // Decode errors are swallowed, leaving empty text that the blank check then skips.
            try {
               decodedText = this.decodeSample(time, bytes, startOffset, size);
            } catch (Throwable ignored) {
            }

            if (!StringUtils.isBlank(decodedText)) {
               String trimmed = StringUtils.trim(decodedText).toString();
               StringBuilder builder = this.text;
               builder.append(trimmed);
               builder.append('\n');
               ++this.cueCount;
               boolean shouldFire;
               shouldFire = false;
               // Reaching 2400 characters or 60 cues makes this the final report and ends capture.
               if (builder.length() >= 2400 || this.cueCount >= 60) {
                  shouldFire = true;
               }

               int cueCount = this.cueCount;
               // The listener hears about cues 1 to 10, 15 and 30, and about the one that hits a
               // limit; e.g. cue 12 is only appended.
               if (shouldFire || cueCount <= 10 || cueCount == 15 || cueCount == 30) {
                  try {
                     CueListener listener = registry.listener;
                     Format listenerFormat = this.format;
                     String formatId = "";
                     if (listenerFormat != null) {
                        String id = listenerFormat.id;
                        if (id != null) {
                           formatId = id;
                        }
                     }

                     // Sends the format id (empty when absent), the track id, the text after
                     // StringUtils.truncate with 2400, and whether this is the last report;
                     // listener errors are ignored.
                     listener.onText(formatId, trackId, StringUtils.truncate(2400, builder.toString()), shouldFire);
                  } catch (Throwable ignored) {
                  }
               }

               if (shouldFire) {
                  this.capturing = false;
               }
            }
         }
      }
   }

   /**
    * Turns one sample's bytes into text by MIME type. Media3 cue samples are decoded by CueDecoder
    * and their cue texts are joined by newlines, leaving out cues without text. Any other MIME
    * except tx3g is read whole in Charsets.DEFAULT, and a missing format yields empty text.
    */
   public String decodeSample(long time, byte[] sampleData, int offset, int size) {
      Format fmt = this.format;
      if (fmt != null) {
         String mime = fmt.sampleMimeType;
         if (mime != null) {
            switch (mime.hashCode()) {
               case 469933706:
                  if (mime.equals("application/x-media3-cues")) {
                     ImmutableList cues = (new CueDecoder()).decode(time, sampleData, offset, size).cues;
                     cues.getClass();
                     ArrayList list = new ArrayList<>();
                     int count = cues.size();
                     int index = 0;

                     while(index < count) {
                        Object el = cues.get(index);
                        ++index;
                        CharSequence txt = ((Cue)el).text;
                        String str;
                        if (txt != null) {
                           str = txt.toString();
                        } else {
                           str = null;
                        }

                        if (str != null) {
                           list.add(str);
                        }
                     }

                     return ListUtils.joinToString(list, "\n", null, null, null, 62);
                  }
                  break;
               case 691401887:
                  if (mime.equals("application/x-quicktime-tx3g")) {
                     // tx3g samples start with a two-byte text length.
                     if (size > 2) {
                        return new String(sampleData, offset + 2, size - 2, Charsets.DEFAULT);
                     }

                     return "";
                  }
            }
         }

         return new String(sampleData, offset, size, Charsets.DEFAULT);
      } else {
         return "";
      }
   }

   @Override
   public void durationUs(long durationUs) {
      this.output.durationUs(durationUs);
   }

   /**
    * The two shorter overloads use sample part 0, so their data is captured as well.
    */
   @Override
   public int sampleData(DataReader reader, int length, boolean allowEndOfInput) throws IOException {
      return sampleData(reader, length, allowEndOfInput, 0);
   }

   @Override
   public void sampleData(ParsableByteArray data, int length) {
      sampleData(data, length, 0);
   }
}
