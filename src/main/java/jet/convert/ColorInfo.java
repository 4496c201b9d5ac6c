/*
 * Property view whose value is read as an AWT Color.
 */
package jet.convert;

import java.awt.Color;

public interface ColorInfo extends PropInfo
{
    public abstract Color get();

}
