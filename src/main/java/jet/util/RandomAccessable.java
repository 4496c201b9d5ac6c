package jet.util;

/**
 * <p>Title: RandomAccessable</p>
 * <p>Description: RandomAccessable is a interface represents random access file(or
 * memory area). In RandomAccessable, a random position index will be seen. With
 * this position index, user can pick up data by user's will although sequence
 * issue.</p>
 */
public interface RandomAccessable {
  /**
   * To check current position in this IRandomAccess
   * @return long, the offset in current position
   */
  public long getPosition()throws java.io.IOException;

  /**
   * To move the pointer to specified position
   * @param pos long: the position to be visited.
   * <p>For instance, pos = 100, if set pointer to position 100, then a 'read()'
   * operation will get next byte from the 100-th byte, that means when 'read()'
   * operation complete, the position index will be 101.ELSE continuous set the
   * position to 0 ,100,200,300...,(n*100), only the (n*100)-th byte will be
   * accured.</p>
   */
  public void seek(long pos)throws java.io.IOException;

  /**
   * Get the length of the file/memory.
   * @return long: the length of the file/memory.
   */
  public long length()throws java.io.IOException;

  /**
   * <p>The method is for reading happens.</p>
   * <p>To equire number of bytes, the position will be moved.
   * i.e. if position is 0, and GIVE a value 10, then set position to 10. or if position is 10, and
   * Give a value 20, then set position to 30 (i.e. move current position to right 20).
   * @param bytes int: bytes to be skipped for this reading
   * @return int: real bytes has been readed
   */
  public int skipBytes(int bytes)throws java.io.IOException;
}
