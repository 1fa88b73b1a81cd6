package unnamed;

/**
 * Byte sequence stored across several arrays without joining them.
 */
public final class SegmentedByteSequence extends ByteSequence {
  public final transient byte[][] segments;
  // First half: cumulative end offsets; second half: start positions inside each segment
  public final transient int[] directory;

  public SegmentedByteSequence(byte[][] bArr, int[] iArr) {
    // The inherited data array is empty; every read goes through segments and directory.
    super(ByteSequence.EMPTY.data);
    this.segments = bArr;
    this.directory = iArr;
  }

  @Override
  public final int size() {
    // The last cumulative offset is the total length; for pieces of 3 and 5 bytes the directory
    // starts [3, 8, ...], so the size is 8.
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
    byte[] bArr = new byte[size()];
    byte[][] bArr2 = this.segments;
    int length = bArr2.length;
    int i = 0;
    int i2 = 0;
    for (int i3 = 0; i3 < length; i3++) {
      int[] iArr = this.directory;
      int i4 = iArr[length + i3];
      int i5 = iArr[i3];
      byte[] bArr3 = bArr2[i3];
      // Number of bytes this segment contributes.
      int i6 = i5 - i2;
      ArrayUtil.copyInto(bArr3, i, i4, bArr, i6 + i4);
      i += i6;
      i2 = i5;
    }
    return bArr;
  }

  @Override
  public final byte getByte(int i) {
    byte[][] bArr = this.segments;
    int length = bArr.length - 1;
    int[] iArr = this.directory;
    ArrayChecks.checkOffset(iArr[length], i, 1L);
    int segmentIndex = ByteStringUtil.segmentIndex(this, i);
    // The position minus the previous segment's end, plus this segment's start offset, gives the
    // index into its array.
    return bArr[segmentIndex][(i - (segmentIndex == 0 ? 0 : iArr[segmentIndex - 1])) + iArr[bArr.length + segmentIndex]];
  }

  @Override
  public final boolean rangeEquals(int i, byte[] bArr, int i2, int i3) {
    // Out-of-range requests return false instead of throwing.
    if (i < 0 || i > size() - i3 || i2 < 0 || i2 > bArr.length - i3) {
      return false;
    }
    int i4 = i3 + i;
    int segmentIndex = ByteStringUtil.segmentIndex(this, i);
    while (i < i4) {
      int[] iArr = this.directory;
      int i5 = segmentIndex == 0 ? 0 : iArr[segmentIndex - 1];
      byte[][] bArr2 = this.segments;
      int i6 = iArr[segmentIndex];
      int i7 = iArr[bArr2.length + segmentIndex];
      // Compare no further than this segment's end or the requested end, whichever comes first.
      int min = Math.min(i4, (i6 - i5) + i5) - i;
      byte[] bArr3 = bArr2[segmentIndex];
      int i8 = (i - i5) + i7;
      for (int i9 = 0; i9 < min; i9++) {
        if (bArr3[i9 + i8] != bArr[i9 + i2]) {
          return false;
        }
      }
      i2 += min;
      i += min;
      segmentIndex++;
    }
    return true;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Equality is by content, so a flat sequence with the same bytes is equal.
    return (obj instanceof ByteSequence) && ((ByteSequence) obj).size() == size() && startsWith((ByteSequence) obj, size());
  }

  @Override
  public final boolean startsWith(ByteSequence q, int i) {
    if (size() - i < 0) {
      return false;
    }
    int segmentIndex = ByteStringUtil.segmentIndex(this, 0);
    int i2 = 0;
    int i3 = 0;
    while (i2 < i) {
      int[] iArr = this.directory;
      int i4 = segmentIndex == 0 ? 0 : iArr[segmentIndex - 1];
      byte[][] bArr = this.segments;
      int i5 = iArr[segmentIndex];
      int i6 = iArr[bArr.length + segmentIndex];
      int min = Math.min(i, (i5 - i4) + i4) - i2;
      if (!q.rangeEquals(i3, bArr[segmentIndex], (i2 - i4) + i6, min)) {
        return false;
      }
      i3 += min;
      i2 += min;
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
    // Zero means not yet computed; content that really hashes to 0 is recomputed on each call.
    if (cachedHash != 0) {
      return cachedHash;
    }
    byte[][] bArr = this.segments;
    int length = bArr.length;
    int i = 0;
    // Starting at 1 and multiplying by 31 gives the same value as Arrays.hashCode on the joined
    // bytes.
    int i2 = 1;
    for (int i3 = 0; i3 < length; i3++) {
      int[] iArr = this.directory;
      int i4 = iArr[length + i3];
      int i5 = iArr[i3];
      byte[] bArr2 = bArr[i3];
      int i6 = (i5 - i) + i4;
      for (int i7 = i4; i7 < i6; i7++) {
        i2 = bArr2[i7] + (i2 * 31);
      }
      i = i5;
    }
    this.hash = i2;
    return i2;
  }

  @Override
  public final void write(Buffer buffer, int i) {
    int segmentIndex = ByteStringUtil.segmentIndex(this, 0);
    int i2 = 0;
    while (i2 < i) {
      int[] iArr = this.directory;
      int i3 = segmentIndex == 0 ? 0 : iArr[segmentIndex - 1];
      byte[][] bArr = this.segments;
      int i4 = (iArr[segmentIndex] - i3) + i3;
      int min = Math.min(i, i4) - i2;
      int i5 = iArr[bArr.length + segmentIndex];
      int i6 = (i2 - i3) + i5;
      byte[] bArr2 = bArr[segmentIndex];
      // Shares the segment's bytes instead of copying them
      BufferSegment bufferSegment = new BufferSegment(bArr2, i6, i6 + min, true);
      BufferSegment bufferSegment2 = buffer.head;
      if (bufferSegment2 == null) {
        // An empty buffer gets this segment as a one-node circular list.
        bufferSegment.prev = bufferSegment;
        bufferSegment.next = bufferSegment;
        buffer.head = bufferSegment;
      } else {
        BufferSegment bufferSegment3 = bufferSegment2.prev;
        // Otherwise the segment goes at the tail, just before head.
        bufferSegment3.insertAfter(bufferSegment);
      }
      i2 += min;
      segmentIndex++;
    }
    // The buffer size grows once by the full count after all segments are linked.
    buffer.size += i;
  }

  @Override
  public final String toString() {
    return new ByteSequence(toByteArray()).toString();
  }
}
