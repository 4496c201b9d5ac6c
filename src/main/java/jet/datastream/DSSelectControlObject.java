package jet.datastream;

import java.awt.Graphics;

/**
 * Select control object, created based on the information
 * of a select object.
 * 
 */
public class DSSelectControlObject extends JRVisiableResult {  

  /**
   * No visible output of this result, thus the paint method
   * is a dummy.  
   */
  public void paint(Graphics g) {  
  }
  
  /**
   * Return a Object copy of itself.
   *
   */
  public Object copyObject() {
    return dup(new DSSelectControlObject());
  }
  
  /**
   * Duplicate a copy of itself.
   *
   */
  public DSSelectControlObject dup( DSSelectControlObject obj ) {
    // No fields of its own, so a copy holds only the superclass state.
    super.dup(obj);
    return obj;
  }

}
