/*
 * Callback told a parameter's name and new string value; it returns a Vector.
 */
package jet.util;

import java.util.Vector;

public interface ParameterChangedListener {
    public Vector paramValueChanged(String paramName, String newValue);
}
