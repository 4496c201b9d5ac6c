/*
 * A GraphElements subclass with only a no-argument constructor and no added behavior.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class EdgeHashMap extends GraphElements
{

    public EdgeHashMap()
    {
        super();
    }
}
