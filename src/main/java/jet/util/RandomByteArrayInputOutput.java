/*
 * Keeps a growable in-memory byte store and exposes it through random-access read, write and seek
 * calls, plus the DataInput and DataOutput encodings. The store is a Vector of byte arrays, and
 * the byte at position p sits in array p / Integer.MAX_VALUE at offset p % Integer.MAX_VALUE.
 * Writes first collect in a fixed cache that starts where the position stood when the cache was
 * empty. The cache is flushed into the arrays when it is full, on seek and on saveTo, and only
 * that flush advances curpos. Reads come from the arrays, or from the cache when the whole request
 * lies inside it.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

public class RandomByteArrayInputOutput implements RandomInputOutputable {
  /**
   * Never empty after construction, because the constructor adds a zero-length array; length()
   * relies on lastElement.
   */
  Vector bytearrays;
  /**
   * Position of the next array read or flush; it stays put while writes are only cached.
   */
  long curpos;
  public static final int CACHE_SIZE = 40960;
  byte[] cache = new byte[CACHE_SIZE];
  /**
   * Store position of cache[0]; it is set from curpos whenever a write finds the cache empty.
   */
  long cachePos = 0;
  /**
   * Count of buffered bytes not yet copied into the arrays; zero means the cache is inactive.
   */
  int cacheLen = 0;

  public RandomByteArrayInputOutput() {
    bytearrays = new Vector();
    curpos = 0;
    bytearrays.addElement(new byte[0]);
  }

  public int read() throws IOException {
    // Served from the cache when curpos falls inside the buffered range; when bytes are cached but
    // curpos lies outside them, an Error is thrown, so callers seek first to flush.
    if (curpos >= cachePos && curpos < cachePos + cacheLen) {
      ++curpos;
      return 0xFF & cache[ (int) (curpos - 1 - cachePos)];
    }
    else if (cacheLen != 0) {
      throw new Error();
    }
    if (curpos >= length()) {
      return -1;
    }
    int i = 0, j = 0;
    // Splits the position into array index and offset; for example, Integer.MAX_VALUE + 5 gives
    // array 1, offset 5.
    if (curpos >= Integer.MAX_VALUE) {
      i = (int) (curpos / Integer.MAX_VALUE);
      j = (int) (curpos % Integer.MAX_VALUE);
    }
    else {
      i = 0;
      j = (int) curpos;
    }

    byte[] bs = (byte[]) bytearrays.elementAt(i);

    ++curpos;
    return 0xFF & bs[j];
  }

  private int readBlock(byte[] buffer, int offset, int len) throws IOException {
    // The cache is used only when the whole request fits inside the cached range.
    if (curpos >= cachePos && curpos + len < cachePos + cacheLen) {
      System.arraycopy(cache, (int) (curpos - cachePos), buffer, offset,
                       len);
      curpos += len;
      return len;
    }
    else if (cacheLen != 0) {
      throw new Error();
    }
    // A non-empty request at or past the end returns -1; a zero-length request falls through and
    // returns 0.
    if (len > 0 && curpos >= length()) {
      return -1;
    }
    int i, index, res = 0;
    if (curpos >= Integer.MAX_VALUE) {
      i = (int) (curpos / Integer.MAX_VALUE);
      index = (int) (curpos % Integer.MAX_VALUE);
    }
    else {
      i = 0;
      index = (int) curpos;
    }
    byte[] b = (byte[]) bytearrays.elementAt(i);

    // Copies from a single array, clipped to its remaining bytes, unless the request runs past
    // Integer.MAX_VALUE and another array follows, in which case the copy continues into the next
    // array.
    if (! ( (len) > Integer.MAX_VALUE - index && i + 1 < bytearrays.size())) {
      res = ( (len) > b.length - index) ? b.length - index : len;
      System.arraycopy(b, index, buffer, offset, res);
    }
    else {
      System.arraycopy(b, index, buffer, offset, Integer.MAX_VALUE - index);

      b = (byte[]) bytearrays.elementAt(i + 1);
      res = ( (len) > ( (Integer.MAX_VALUE - index) + b.length - index)) ?
          (Integer.MAX_VALUE - index) + b.length - index : len;
      System.arraycopy(b, 0, buffer, offset + Integer.MAX_VALUE - index,
                       res - ( (Integer.MAX_VALUE - index)));
    }

    curpos += res;
    return res;
  }

  public int read(byte[] buffer, int offset, int len) throws IOException {
    return readBlock(buffer, offset, len);
  }

  public int read(byte[] buffer) throws IOException {
    return readBlock(buffer, 0, buffer.length);
  }

  public final void readFully(byte[] buf) throws IOException {
    readFully(buf, 0, buf.length);
  }

  /**
   * Repeats read until len bytes are filled and raises EOFException on -1; with len 0, one
   * zero-length read is made and the loop ends.
   */
  public final void readFully(byte[] buf, int offset, int len) throws IOException {
    int n = 0;
    do {
      int count = this.read(buf, offset + n, len - n);
      if (count < 0) {
        throw new EOFException();
      }
      n += count;
    }while (n < len);
  }

  /**
   * Moves forward through seek, which also flushes the cache, and stops at the end: at position 10
   * with length 15, skipping 20 lands on 15 and returns 5. Zero or negative counts return 0
   * without moving.
   */
  public int skipBytes(int n) throws IOException {
    if (n <= 0) {
      return 0;
    }
    long position = getPosition();
    long length = length();
    long newLength = position + n;
    if (newLength > length) {
      newLength = length;
    }
    seek(newLength);
    return (int) (newLength - position);
  }

  public void write(int i) throws IOException {
    // Cached bytes are contiguous from cachePos, so the start is fixed only when the cache is
    // empty.
    if (cacheLen == 0) {
      cachePos = curpos;
    }
    if (cacheLen < cache.length) {
      cache[ cacheLen++] = (byte) i;
      return;
    }
    // A full cache is flushed and the byte retried, and the byte then fits in the emptied cache.
    append();
    write(i);
  }

  /**
   * Buffers the block only if it fits strictly inside the free cache space; otherwise it flushes,
   * and blocks at least as large as the whole cache go straight to the arrays.
   */
  private void addElement(byte[] buf, int offset, int len) throws IOException{
    if (cacheLen == 0) {
      cachePos = curpos;
    }
    if (cache.length - cacheLen > len) {
      System.arraycopy(buf, offset, cache, cacheLen, len);
      cacheLen += len;
      return;
    }
    // After the flush the cache is empty, so the recursive call can buffer any block smaller than
    // the cache.
    append();
    if (len >= cache.length) {
      arraycopy(buf, offset, len);
      return;
    }
    addElement(buf, offset, len);
  }

  private final void append() throws IOException{
    // The flush lands at curpos, which still equals cachePos because cached writes never move
    // curpos; arraycopy then advances curpos past the flushed bytes.
    arraycopy(cache, 0, cacheLen);
    cacheLen = 0;
  }
  private final void arraycopy(byte[] buf, int offset, int len) throws IOException{
    int i, index;
    if (curpos >= Integer.MAX_VALUE) {
      i = (int) (curpos / Integer.MAX_VALUE);
      index = (int) (curpos % Integer.MAX_VALUE);
    }
    else {
      i = 0;
      index = (int) curpos;
    }
    if (i > bytearrays.size()) {
      bytearrays.addElement(new byte[0]);
    }

    byte[] b = (byte[]) bytearrays.elementAt(i);

    // Grows the target array to index + len, keeping its old bytes, when the write would run past
    // its end.
    if (b.length <= index || b.length - index < len) {
      // a negative sum means the block would exceed the maximum array size
      int toadd = index + len;
      byte[] b11 = new byte[toadd < 0 ? Integer.MAX_VALUE : toadd];
      System.arraycopy(b, 0, b11, 0, b.length);
      bytearrays.setElementAt(b11, i);
      b = b11;
      if (toadd < 0) {
        ++i;
        if (i > bytearrays.size()) {
          byte[] b1 = new byte[len - (Integer.MAX_VALUE - index)];
          bytearrays.addElement(b1);
          System.arraycopy(buf, Integer.MAX_VALUE - index, b1, 0, b1.length);
        }
      }
    }
    // Copies only what fits in the current array, yet advances curpos by the full len.
    System.arraycopy(buf, offset, b, index, (b.length - index) > len ? len : (b.length - index));

    curpos += len;
  }

  public void write(byte[] buf) throws IOException {
    addElement(buf, 0, buf.length);
  }

  public void write(byte[] buf, int offset, int len) throws IOException {
    addElement(buf, offset, len);
  }

  public void seek(long l) throws IOException {
    // Flushing first makes curpos and the arrays reflect every write before the position changes.
    if (cacheLen != 0) {
      append();
    }
    // A target at or past the end adds arrays only when its array index exceeds the array count;
    // otherwise only curpos changes, and a later write grows the array.
    if (l >= length()) {
      int i, index;
      if (l >= Integer.MAX_VALUE) {
        i = (int) (l / Integer.MAX_VALUE);
        index = (int) (l % Integer.MAX_VALUE);
      }
      else {
        i = 0;
        index = (int) l;
      }
      if (i > bytearrays.size()) {
        byte[] b = (byte[]) bytearrays.lastElement();
        if (b.length < Integer.MAX_VALUE) {
          byte[] b0 = new byte[Integer.MAX_VALUE];
          System.arraycopy(b, 0, b0, 0, b.length);
          bytearrays.removeElement(b);
          bytearrays.addElement(b0);
        }

        for (int j = 0; j < i - bytearrays.size() - 1; ++j) {
          bytearrays.addElement(new byte[Integer.MAX_VALUE]);
        }
        bytearrays.addElement(new byte[index + 1]);
      }
    }

    curpos = l;
  }

  public long length() throws IOException {
    // Every array before the last counts as Integer.MAX_VALUE bytes, and cached bytes extend the
    // length only past the end of the arrays: two arrays, last of 10 bytes, 5 cached at the end
    // gives Integer.MAX_VALUE + 15.
    long len = (bytearrays.size() - 1) * (long) Integer.MAX_VALUE +
        ( (byte[]) bytearrays.lastElement()).length;
    return cacheLen == 0 ? len : Math.max(len, cachePos + cacheLen);
  }

  public void close() throws IOException {
    // Leaves the Vector empty, so later calls that use lastElement, such as length, throw
    // NoSuchElementException.
    bytearrays.removeAllElements();
  }

  /**
   * Each typed reader builds its value from read() bytes in big-endian order and throws
   * EOFException when any byte is -1.
   */
  public final boolean readBoolean() throws IOException {
    int ch = this.read();
    if (ch < 0)
      throw new EOFException();
    return (ch != 0);
  }
  public final byte readByte() throws IOException {
    int ch = this.read();
    if (ch < 0)
      throw new EOFException();
    return (byte) (ch);
  }
  public final int readUnsignedByte() throws IOException {
    int ch = this.read();
    if (ch < 0)
      throw new EOFException();
    return ch;
  }
  public final short readShort() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ( (ch1 | ch2) < 0)
      throw new EOFException();
    return (short) ( (ch1 << 8) + (ch2 << 0));
  }
  public final int readUnsignedShort() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ( (ch1 | ch2) < 0)
      throw new EOFException();
    return (ch1 << 8) + (ch2 << 0);
  }
  public final char readChar() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ( (ch1 | ch2) < 0)
      throw new EOFException();
    return (char) ( (ch1 << 8) + (ch2 << 0));
  }
  public final int readInt() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    int ch3 = this.read();
    int ch4 = this.read();
    if ( (ch1 | ch2 | ch3 | ch4) < 0)
      throw new EOFException();
    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }
  public final long readLong() throws IOException {
    // The second int is masked to 32 bits so its sign does not spill into the high word.
    return ( ( (long) readInt()) << 32) + ( (long) readInt() & 0xFFFFFFFFL);
  }
  public final float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }
  public final double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }
  /**
   * Bytes are appended as chars one to one; a '\r' not followed by '\n' is undone by seeking back
   * one byte. Returns null only when the end is reached before any byte.
   */
  public final String readLine() throws IOException {
    StringBuffer input = new StringBuffer();
    int c = -1;
    boolean eol = false;

    while (!eol) {
      switch (c = this.read()) {
      case -1:
      case '\n':
        eol = true;
        break;
      case '\r':
        eol = true;
        long cur = this.getPosition();
        if ( (this.read()) != '\n') {
          this.seek(cur);
        }
        break;
      default:
        input.append( (char) c);
        break;
      }
    }
    if ( (c == -1) && (input.length() == 0)) {
      return null;
    }
    return input.toString();
  }

  public final String readUTF() throws IOException {
      // This object is a DataInput, so the standard modified UTF-8 decoding can read through it.
      return DataInputStream.readUTF(this);
  }

  /**
   * Typed writers emit big-endian bytes through write(int), so every byte goes through the cache.
   */
  public final void writeBoolean(boolean v) throws IOException {
    write(v ? 1 : 0);
  }

  public final void writeByte(int v) throws IOException {
    write(v);
  }

  public final void writeShort(int v) throws IOException {
    write( (v >>> 8) & 0xFF);
    write( (v >>> 0) & 0xFF);
  }

  public final void writeChar(int v) throws IOException {
    write( (v >>> 8) & 0xFF);
    write( (v >>> 0) & 0xFF);
  }

  public final void writeInt(int v) throws IOException {
    write( (v >>> 24) & 0xFF);
    write( (v >>> 16) & 0xFF);
    write( (v >>> 8) & 0xFF);
    write( (v >>> 0) & 0xFF);
  }

  public final void writeLong(long v) throws IOException {
    write( (int) (v >>> 56) & 0xFF);
    write( (int) (v >>> 48) & 0xFF);
    write( (int) (v >>> 40) & 0xFF);
    write( (int) (v >>> 32) & 0xFF);
    write( (int) (v >>> 24) & 0xFF);
    write( (int) (v >>> 16) & 0xFF);
    write( (int) (v >>> 8) & 0xFF);
    write( (int) (v >>> 0) & 0xFF);
  }


  public final void writeFloat(float v) throws IOException {
    writeInt(Float.floatToIntBits(v));
  }

  public final void writeDouble(double v) throws IOException {
    writeLong(Double.doubleToLongBits(v));
  }


  public final void writeBytes(String s) throws IOException {
    int len = s.length();
    byte[] b = new byte[len];
    // The deprecated getBytes overload keeps only the low eight bits of each char.
    s.getBytes(0, len, b, 0);
    addElement(b, 0, len);
  }

  public final void writeChars(String s) throws IOException {
    int len = s.length();
    // Two bytes per char, high byte first.
    byte[] b = new byte[2 * len];
    char[] c = new char[len];
    s.getChars(0, len, c, 0);
    for (int i = 0, j = 0; i < len; ++i) {
      b[j++] = (byte) (c[i] >>> 8);
      b[j++] = (byte) (c[i] >>> 0);
    }
    addElement(b, 0, 2 * len);
  }

  public final void writeUTF(String str) throws IOException {
    // Encodes in modified UTF-8: a two-byte big-endian length, then one byte for 0x0001 to 0x007F,
    // three above 0x07FF, and two otherwise, including char 0. For example, 'é' (0xE9) becomes
    // 0xC3 0xA9.
    int strlen = str.length();
    int utflen = 0;
    int c;

    /* use charAt instead of copying String to char array */
    for (int i = 0; i < strlen; i++) {
      c = str.charAt(i);
      if ( (c >= 0x0001) && (c <= 0x007F)) {
        utflen++;
      }
      else if (c > 0x07FF) {
        utflen += 3;
      }
      else {
        utflen += 2;
      }
    }

    // The length prefix holds only 16 bits, so a longer encoding raises UTFDataFormatException
    // before anything is written.
    if (utflen > 65535) {
      throw new UTFDataFormatException();
    }
    write( (utflen >>> 8) & 0xFF);
    write( (utflen >>> 0) & 0xFF);

    for (int i = 0; i < strlen; i++) {
      c = str.charAt(i);
      if ( (c >= 0x0001) && (c <= 0x007F)) {
        write(c);
      }
      else if (c > 0x07FF) {
        write(0xE0 | ( (c >> 12) & 0x0F));
        write(0x80 | ( (c >> 6) & 0x3F));
        write(0x80 | ( (c >> 0) & 0x3F));
      }
      else {
        write(0xC0 | ( (c >> 6) & 0x1F));
        write(0x80 | ( (c >> 0) & 0x3F));
      }
    }
  }

  /**
   * <p>To check current position in this IRandomAccess</p>
   * @return long, the offset in current position
   */
  public long getPosition(){
    // While bytes are cached curpos has not moved, so the logical position is just past the last
    // cached byte.
    if (this.cacheLen != 0) {
      return this.cachePos + this.cacheLen;
    }
    return curpos;
  }
  /**
   * Flushes the cache, then writes the arrays in order.
   */
  public void saveTo(String filepath) throws IOException {
    if (cacheLen != 0) {
      append();
    }
    FileOutputStream fos = new FileOutputStream(filepath);
    // Arrays are written in Vector order, so file offsets match store positions.
    for (int i = 0; i < bytearrays.size(); ++i){
      fos.write((byte[])bytearrays.elementAt(i));
    }
    fos.close();
  }
}
