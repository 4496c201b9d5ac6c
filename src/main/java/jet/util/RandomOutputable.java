package jet.util;

import java.io.DataOutput;

/**
 * <p>Title: RandomOutputable</p>
 * <p>Description: This class inherits from RandomAccessable and DataOutput. </p>
 */
public interface RandomOutputable extends RandomAccessable, DataOutput {
	/**
	 * write_only one byte into the file/memory at the current position.
	 * <p>   The bytes to write will be composed with the 8 low digits of the parameter
	 * <p>    then write the arrays to the current write position.
	 * @param c int, contents the value will be writen in the low 8 digits
	 * @exception java.io.IOException
	 */
	public void write(int c) throws java.io.IOException;

	/**
	 * <p>The method is for write_only happens.</p>
	 * <p>To write bytes with the paramter 'buf', the postion will be moved.
	 * i.e. if position is 0, and write_only 10 byte, then set position to 10. or if position is 10, and
	 * write_only 10 bytes, then set position to 20 (i.e. move current position to right 10).
	 * <p>   bytes from 'buf' with lengh 'len' will be write_only to the file/memory.
	 * @param buf byte[], the byte array to be write_only
	 * @param off int, from which offset to fetch bytes to write_only
	 * @param len int, how many bytes in total to be write_only
	 * @exception java.io.IOException
	 */
	public void write(byte[] buf, int off, int len) throws java.io.IOException;

  /**
   * Write the content of 'b' to the current position.
   * @param b byte[]
   * @throws java.io.IOException
   */
  public void write(byte[] b) throws java.io.IOException;

	/**
	 * Close this class instance.
	 */
	public void close() throws java.io.IOException;
}
