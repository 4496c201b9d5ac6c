/*
 * Wraps a name as a GraphElement and adds no fields or behavior of its own.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class Child extends GraphElement{

    public Child( String name ){
        super(name);
    }   
}
