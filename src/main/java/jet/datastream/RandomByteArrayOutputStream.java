/*
 * Byte array output stream that also satisfies RandomAccessable; writes use the inherited buffer,
 * seek leaves the stream as it is, and skipBytes, length and getPosition return -1.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;

import jet.util.RandomAccessable;

/**
 * Implementation of the RandomAccessable interface for a ByteArrayOutputStream.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream implements RandomAccessable
{
  public RandomByteArrayOutputStream(int size)
    {
      super(size);
    }

  public int skipBytes(int n)
  {
    return -1;
  }

  public void seek(long p)
  {
    return;
  }

  public long length()
  {
    return -1;
  }

  public long getPosition()
  {
    return -1;
  }
}
