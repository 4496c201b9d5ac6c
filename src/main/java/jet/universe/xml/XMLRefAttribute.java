/*
 * A subclass of XMLLocalAttribute that adds no members of its own.
 */
package jet.universe.xml;

public class XMLRefAttribute extends XMLLocalAttribute
{
}
