/*
 * Byte sequence whose content is spread over slices of several byte arrays and read in place. The
 * directory locates each slice. getByte, rangeEquals, startsWith, hashCode and write walk the
 * segments slice by slice, while utf8, toString and toAsciiLowercase join everything with
 * toByteArray and delegate to an ordinary ByteSequence. write links the slices into a Buffer
 * without copying them.
 */
package unnamed;

public final class SegmentedByteSequence extends ByteSequence {
  public final transient byte[][] segments;
  // First half: cumulative end offsets; second half: start positions inside each segment
  public final transient int[] directory;

  public SegmentedByteSequence(byte[][] segments, int[] directory) {
    // The parent receives the empty sequence's array; the actual bytes are reached only through
    // segments and directory.
    super(ByteSequence.EMPTY.data);
    this.segments = segments;
    this.directory = directory;
  }

  @Override
  public final int size() {
    // The last cumulative end offset is the total length. Example: 3 bytes from index 2 of the
    // first array and 5 bytes from index 0 of the second give directory {3, 8, 2, 0} and size 8.
    return this.directory[this.segments.length - 1];
  }

  @Override
  public final String utf8() {
    return new ByteSequence(toByteArray()).utf8();
  }

  @Override
  public final byte[] toByteArray() {
    return joinSegments();
  }

  public final byte[] joinSegments() {
    byte[] result = new byte[size()];
    byte[][] segments = this.segments;
    int segmentCount = segments.length;
    int resultPos = 0;
    int pos = 0;
    for (int i = 0; i < segmentCount; i++) {
      int[] directory = this.directory;
      int segmentPos = directory[segmentCount + i];
      int nextSegmentOffset = directory[i];
      int byteCount = nextSegmentOffset - pos;
      // Copies byteCount bytes of segment i, starting at its recorded start position, into result
      // at resultPos; byteCount is the difference between consecutive end offsets.
      ArrayUtil.copyInto(segments[i], resultPos, segmentPos, result, byteCount + segmentPos);
      resultPos += byteCount;
      pos = nextSegmentOffset;
    }
    return result;
  }

  @Override
  public final byte getByte(int pos) {
    byte[][] segments = this.segments;
    int lastSegment = segments.length - 1;
    int[] directory = this.directory;
    // Rejects positions outside 0..size-1 before the segment lookup.
    ArrayChecks.checkOffset(directory[lastSegment], pos, 1L);
    int segmentIndex = ByteStringUtil.segmentIndex(this, pos);
    // The index within the array is pos minus the previous end offset plus the segment's start;
    // with the directory above, pos 5 lies in segment 1 at 5 - 3 + 0 = 2.
    return segments[segmentIndex][(pos - (segmentIndex == 0 ? 0 : directory[segmentIndex - 1])) + directory[segments.length + segmentIndex]];
  }

  @Override
  public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range windows on either side give false rather than an exception.
    if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    int endIndex = byteCount + offset;
    int segmentIndex = ByteStringUtil.segmentIndex(this, offset);
    while (offset < endIndex) {
      int[] directory = this.directory;
      int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
      byte[][] segments = this.segments;
      int nextSegmentOffset = directory[segmentIndex];
      int segmentPos = directory[segments.length + segmentIndex];
      // Compares at most up to the end of the current segment, then advances both offsets and
      // moves to the next segment.
      int min = Math.min(endIndex, (nextSegmentOffset - segmentOffset) + segmentOffset) - offset;
      byte[] data = segments[segmentIndex];
      int dataStart = (offset - segmentOffset) + segmentPos;
      for (int i = 0; i < min; i++) {
        if (data[i + dataStart] != other[i + otherOffset]) {
          return false;
        }
      }
      otherOffset += min;
      offset += min;
      segmentIndex++;
    }
    return true;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Equal only to another ByteSequence of the same size whose bytes all match; startsWith does
    // the byte comparison.
    return (obj instanceof ByteSequence) && ((ByteSequence) obj).size() == size() && startsWith((ByteSequence) obj, size());
  }

  @Override
  public final boolean startsWith(ByteSequence other, int byteCount) {
    if (size() - byteCount < 0) {
      return false;
    }
    int segmentIndex = ByteStringUtil.segmentIndex(this, 0);
    int pos = 0;
    int otherOffset = 0;
    while (pos < byteCount) {
      int[] directory = this.directory;
      int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
      byte[][] segments = this.segments;
      int nextSegmentOffset = directory[segmentIndex];
      int segmentPos = directory[segments.length + segmentIndex];
      int min = Math.min(byteCount, (nextSegmentOffset - segmentOffset) + segmentOffset) - pos;
      // Each slice of this sequence is checked through other.rangeEquals, so other may itself be
      // contiguous or segmented.
      if (!other.rangeEquals(otherOffset, segments[segmentIndex], (pos - segmentOffset) + segmentPos, min)) {
        return false;
      }
      otherOffset += min;
      pos += min;
      segmentIndex++;
    }
    return true;
  }

  @Override
  public final ByteSequence toAsciiLowercase() {
    return new ByteSequence(toByteArray()).toAsciiLowercase();
  }

  @Override
  public final int hashCode() {
    int cachedHash = this.hash;
    // Zero marks an uncomputed hash, so content that hashes to 0 is recomputed on every call.
    if (cachedHash != 0) {
      return cachedHash;
    }
    byte[][] segments = this.segments;
    int segmentCount = segments.length;
    int pos = 0;
    int result = 1;
    for (int i = 0; i < segmentCount; i++) {
      int[] directory = this.directory;
      int segmentPos = directory[segmentCount + i];
      int nextSegmentOffset = directory[i];
      byte[] data = segments[i];
      int limit = (nextSegmentOffset - pos) + segmentPos;
      for (int index = segmentPos; index < limit; index++) {
        // Same 31-based rolling formula, starting from 1, as java.util.Arrays.hashCode over the
        // joined bytes.
        result = data[index] + (result * 31);
      }
      pos = nextSegmentOffset;
    }
    this.hash = result;
    return result;
  }

  @Override
  public final void write(Buffer buffer, int byteCount) {
    int segmentIndex = ByteStringUtil.segmentIndex(this, 0);
    int pos = 0;
    while (pos < byteCount) {
      int[] directory = this.directory;
      int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
      byte[][] segments = this.segments;
      int segmentEnd = (directory[segmentIndex] - segmentOffset) + segmentOffset;
      int min = Math.min(byteCount, segmentEnd) - pos;
      int segmentPos = directory[segments.length + segmentIndex];
      int start = (pos - segmentOffset) + segmentPos;
      // Shares the segment's bytes instead of copying them
      BufferSegment bufferSegment = new BufferSegment(segments[segmentIndex], start, start + min, true);
      BufferSegment bufferSegment2 = buffer.head;
      // An empty buffer gets the new segment as a one-element circular list; otherwise the segment
      // is inserted after the tail, which is head.prev.
      if (bufferSegment2 == null) {
        bufferSegment.prev = bufferSegment;
        bufferSegment.next = bufferSegment;
        buffer.head = bufferSegment;
      } else {
        BufferSegment bufferSegment3 = bufferSegment2.prev;
        bufferSegment3.insertAfter(bufferSegment);
      }
      pos += min;
      segmentIndex++;
    }
    // The buffer's size grows by the requested count once, after all slices are linked.
    buffer.size += byteCount;
  }

  @Override
  public final String toString() {
    return new ByteSequence(toByteArray()).toString();
  }
}
