/*
 * Property view holding a Vector, which can also be converted to int or String arrays.
 */
package jet.convert;

import java.util.Vector;

public interface VectorInfo extends PropInfo
{
    public abstract Vector get();

    public abstract int[] toIntArray();

    public abstract String[] toStringArray();

}
