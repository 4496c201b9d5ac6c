package jet.util;

import java.util.Hashtable;

/**
 * Lookup is by short enumeration key or by name, or all at once.
 */
public interface PropertySetable {
    /*
     * Currently, puzzle and summary property share same enumeration
     */
    Propertiable getProperty(short enumProp);

    Propertiable getPropertyByName (String propName);

    Hashtable getProperties();
}
