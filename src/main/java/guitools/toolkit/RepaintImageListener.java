package guitools.toolkit;

/**
 *  Interface para a classe especializada.
 */

public interface RepaintImageListener {
          
  /**
   * Called before an image is drawn.
   */
  abstract void beforeDrawImage();
  
  /**
   * Called after an image is drawn.
   */
  abstract void afterDrawImage();
}
