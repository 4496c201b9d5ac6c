/*
 * String property that also exposes a list of values as a Vector.
 */
package jet.convert;

import java.util.Vector;

public interface StringListInfo extends StringInfo
{
    public abstract Vector getList();
}
