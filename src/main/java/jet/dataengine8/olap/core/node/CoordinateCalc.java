/*
 * Declares an empty class named CoordinateCalc with no members.
 */
package jet.dataengine8.olap.core.node;

public class CoordinateCalc
{
}
