/*
 * A subclass of XMLAttribute that adds no members of its own.
 */
package jet.universe.xml;

public class XMLGlobalAttribute extends XMLAttribute
{
}
