package jet.util;

/**
 * <p>Title: RandomInputOutputable</p>
 * <p>Description: This class inherits from RandomAccessable, RandomInputable
 * and RandomOutputable. </p>
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable {
  /**
   * Close this class instance.
   */
  public void close() throws java.io.IOException;
}
