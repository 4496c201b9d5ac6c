package jet.util;

import java.util.Vector;

/**  
 * Containable is an interface for objects that have children
 *
 */
public interface Containable
  {
    /**
     * The Vector is raw, so callers must cast each child.
     */
    public Vector getChildren();
  }
