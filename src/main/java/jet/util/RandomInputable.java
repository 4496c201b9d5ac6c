package jet.util;

import java.io.DataInput;

/**
 * <p>Title: RandomInputable</p>
 * <p>Description: This class inherits from RandomAccessable and DataInput. </p>
 */
public interface RandomInputable extends RandomAccessable, DataInput {
	/**
	 * Read one byte from current position. return -1 be retrived if reading
	 * operation encounter the end of file(or ended of the memory)
	 * @return int: the byte read
	 */
	public int read() throws java.io.IOException;

	/**
	 * <p>Read bytes from a start position</p>
	 * @param target byte[]: the byte array to store input data.
	 * @param offset int: the offset of array 'target' as the start position.
	 * @param len int: how many bytes to be gotton
	 * @return int: the really reading bytes count.
	 */
	public int read(byte[] target, int offset, int len) throws java.io.IOException;

	/**
	 * <p>Read bytes into the target array, starting with the 1st position of the
	 * array.</p>
	 * @param target byte[]: the byte array to store input data.
	 * @return int: the really reading bytes count.
	 */
	public int read(byte[] target) throws java.io.IOException;

	/**
	 * <p>The method is for reading happens.</p>
	 * <p>To equire number of bytes, the position will be moved.
	 * i.e. if position is 0, and GIVE a value 10, then set position to 10. or if position is 10, and
	 * Give a value 20, then set position to 30 (i.e. move current position to right 20).
	 * @param bytes int: bytes to be skipped for this reading
	 * @return int: real bytes has been readed/skipped
	 */
	public int skipBytes(int bytes) throws java.io.IOException;

	/**
	 * Save content of current file/memory to a disk file with filepath.
	 * @param filepath String
	 * @throws java.io.IOException
	 */
	public void saveTo(String filepath) throws java.io.IOException;
    /**
       * 为系统提供关闭引用的资源。
       * @throws java.io.IOException
       */
    public void close() throws java.io.IOException;
}
