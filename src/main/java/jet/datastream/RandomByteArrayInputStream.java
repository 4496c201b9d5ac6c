/*
 * Byte array input stream that also satisfies RandomAccessable; reading uses the inherited stream,
 * seek does nothing, and skipBytes, length and getPosition return -1.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;

import jet.util.RandomAccessable;

/**
 * Implementation of the RandomAccessable interface for a ByteArrayInputStream.
 */
class RandomByteArrayInputStream extends ByteArrayInputStream implements RandomAccessable
{
  public RandomByteArrayInputStream(byte[] data)
    {
      super(data);
    }

  public int skipBytes(int n)
  {
    return -1;
  }

  public void seek(long p)
  {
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
