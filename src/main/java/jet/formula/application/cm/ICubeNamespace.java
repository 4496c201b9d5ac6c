/*
 * Declares checks of coordinates and field names against a namespace.
 */
package jet.formula.application.cm;

import java.util.Vector;

public interface ICubeNamespace {
   boolean isCoordinateValid(Vector fieldCollection, Vector coordinates);
   boolean isValidField(String field);
}
