/*
 * A GraphElements subclass whose only member is a no-argument constructor that delegates to the
 * superclass.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class ChildHashMap extends GraphElements{

    public ChildHashMap()
    {
        super();
    }    
}
